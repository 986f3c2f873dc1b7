/*
 * Gives the content row a fixed height of 44 and centers its children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.views.DivAttr

internal object NavigationBarContentAttr : (DivAttr) -> Unit {
    override fun invoke(p1: DivAttr) {
        p1.height(44f)
        p1.allCenter()
    }
}
