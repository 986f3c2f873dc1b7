/*
 * Builds the time row from TimeRowAttr styling, then the start-time cell followed by the end-time
 * cell, and both cells share one dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class TimeRowView(
    private val dialog: SleepSoundTimerDialog,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(TimeRowAttr)
        view.View(StartTimeView(dialog))
        view.View(EndTimeView(dialog))
    }
}
