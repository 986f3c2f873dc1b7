/*
 * Renders the picker's bottom fade overlay as a div styled by its attribute object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView

/**
 * 下遮罩渐变
 */
internal object SleepTimerIndicatorBottom : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(SleepTimerIndicatorBottomAttr)
    }
}
