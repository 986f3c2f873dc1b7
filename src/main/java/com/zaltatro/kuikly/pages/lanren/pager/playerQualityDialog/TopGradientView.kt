/*
 * Applies TopGradientAttr to a DivView, which gets no children or events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView

internal object TopGradientView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(TopGradientAttr)
    }
}
