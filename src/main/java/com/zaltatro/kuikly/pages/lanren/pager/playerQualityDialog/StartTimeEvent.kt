/*
 * Registers StartTimeClick as the click handler of the start-time cell's box, bound to the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivEvent

internal class StartTimeEvent(private val dialog: SleepSoundTimerDialog) :
    Function1<DivEvent, Unit> {
    override fun invoke(it: DivEvent) {
        it.click(StartTimeClick(dialog))
    }
}
