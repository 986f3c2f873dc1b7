/*
 * Attaches a new click handler to the confirm button's click event, passing it this event's dialog
 * reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.compose.ButtonEvent

/**
 * 确认按钮事件
 */
internal class SleepTimerConfirmEvent(
    private val dialog: SleepSoundTimerDialog
) : (ButtonEvent) -> Unit {
    override fun invoke(event: ButtonEvent) {
        event.click(SleepTimerConfirmClick(dialog))
    }
}
