/*
 * Registers only a drag-end handler on the picker's events, so in this wiring a finished drag is
 * what updates the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerEvent

/**
 * 定时器滚轮事件
 */
internal class SleepTimerPickerEvent(
    private val dialog: SleepSoundTimerDialog
) : (KGScrollPickerEvent) -> Unit {
    override fun invoke(event: KGScrollPickerEvent) {
        event.dragEndEvent(SleepTimerPickerDragEnd(dialog))
    }
}
