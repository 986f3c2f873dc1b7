/*
 * Applies BottomGradientAttr to a DivView, which gets no children or events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView

internal object BottomGradientView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(BottomGradientAttr)
    }
}
