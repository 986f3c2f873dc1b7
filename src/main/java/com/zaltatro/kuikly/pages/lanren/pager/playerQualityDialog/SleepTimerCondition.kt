/*
 * Content of a ConditionView. It adds one SleepTimerContainer built from the dialog, and that
 * container holds both picker columns and the separator.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class SleepTimerCondition(
    private val dialog: SleepSoundTimerDialog,
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView): Unit = conditionView.run {
        View(SleepTimerContainer(dialog))
    }

}
