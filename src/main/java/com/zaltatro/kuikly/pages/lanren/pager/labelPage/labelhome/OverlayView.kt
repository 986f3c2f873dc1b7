/*
 * Draws the bottom gradient strip through OverlayAttr; it adds no children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivView

/**
 * 作用：遮罩视图。
 */
object OverlayView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(OverlayAttr)
    }
}
