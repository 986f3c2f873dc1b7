/*
 * Builds the start-time cell: a box holding a title line and a value line, whose click marks start
 * time as the dialog's selection.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class StartTimeCell(private val dialog: SleepSoundTimerDialog) :
    Function1<DivView, Unit> {
    override fun invoke(divView: DivView) {
        divView.attr(StartTimeCellAttr(dialog))
        divView.Text(StartTimeTitleText)
        divView.Text(StartTimeValueText(dialog))
        // The click handler only changes the selection, which StartTimeCellAttr reads to choose
        // its border.
        divView.event(StartTimeEvent(dialog))
    }
}
