/*
 * Registers a new EndTimeClickAction for the dialog as the click handler each time this event
 * block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivEvent

internal class EndTimeEvent(
    private val dialog: SleepSoundTimerDialog,
) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(EndTimeClickAction(dialog))
    }
}
