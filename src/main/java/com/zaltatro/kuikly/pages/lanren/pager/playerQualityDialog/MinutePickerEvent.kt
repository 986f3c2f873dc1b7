/*
 * Only the drag-end callback is registered here. So the dialog learns of a new minute through
 * MinutePickerValueChanged when a drag ends.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerEvent

internal class MinutePickerEvent(
    private val dialog: SleepSoundTimerDialog,
) : (KGScrollPickerEvent) -> Unit {
    override fun invoke(pickerEvent: KGScrollPickerEvent) {
        pickerEvent.run {
            dragEndEvent(MinutePickerValueChanged(dialog))
        }
    }

}
