/*
 * Builds the end-time cell from EndTimeAttr styling, a label text and a value text bound to the
 * dialog, with a click that selects END_TIME.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class EndTimeView(
    private val dialog: SleepSoundTimerDialog,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(EndTimeAttr(dialog))
        view.Text(EndTimeLabelText)
        view.Text(EndTimeValueText(dialog))
        view.event(EndTimeEvent(dialog))
    }
}
