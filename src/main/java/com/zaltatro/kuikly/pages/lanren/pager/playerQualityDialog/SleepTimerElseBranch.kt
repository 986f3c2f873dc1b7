/*
 * Supplies what a conditional view renders in its else branch: one view that holds the timer
 * wrapper for the same dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 定时器内容容器（else 分支）
 */
internal class SleepTimerElseBranch(
    private val dialog: SleepSoundTimerDialog
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.View(SleepTimerWrapper(dialog))
    }
}
