/*
 * Reusable attribute block that calls absolutePositionAllZero on a blur view's attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.BlurAttr

internal object BlurAttrAllZero : (BlurAttr) -> Unit {
    override fun invoke(attr: BlurAttr) {
        attr.absolutePositionAllZero()
    }
}
