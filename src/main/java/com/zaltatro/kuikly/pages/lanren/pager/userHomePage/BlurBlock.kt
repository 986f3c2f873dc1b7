/*
 * Configures a blur view by applying the shared BlurAttrAllZero attribute block to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.BlurView

internal object BlurBlock : (BlurView) -> Unit {
    override fun invoke(blurView: BlurView) {
        blurView.attr(BlurAttrAllZero)
    }
}
