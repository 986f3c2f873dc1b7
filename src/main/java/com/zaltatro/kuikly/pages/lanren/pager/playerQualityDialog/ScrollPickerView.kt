/*
 * Builds a KGScrollPickerView by applying the shared ScrollPickerAttr styling and then attaching
 * ScrollPickerEvent, whose drag-end handler writes the start hour into the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerView

internal class ScrollPickerView(
    private val dialog: SleepSoundTimerDialog,
) : (KGScrollPickerView) -> Unit {
    override fun invoke(picker: KGScrollPickerView) {
        picker.attr(ScrollPickerAttr)
        picker.event(ScrollPickerEvent(dialog))
    }
}
