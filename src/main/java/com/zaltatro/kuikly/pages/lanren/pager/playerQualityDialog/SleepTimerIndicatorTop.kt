/*
 * Renders the picker's top fade overlay as a div styled by its attribute object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView

/**
 * 上遮罩渐变
 */
internal object SleepTimerIndicatorTop : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(SleepTimerIndicatorTopAttr)
    }
}
