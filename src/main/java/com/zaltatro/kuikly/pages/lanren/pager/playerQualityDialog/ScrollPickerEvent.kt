/*
 * Hooks the picker's drag-end event to ScrollPickerDragEnd, so each finished drag updates the
 * dialog's start hour and refreshes its times.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerEvent

internal class ScrollPickerEvent(
    private val dialog: SleepSoundTimerDialog,
) : (KGScrollPickerEvent) -> Unit {
    override fun invoke(event: KGScrollPickerEvent) {
        event.dragEndEvent(ScrollPickerDragEnd(dialog))
    }
}
