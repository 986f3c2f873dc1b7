/*
 * Sets up the minute scroll picker. It applies the shared MinutePickerAttr styling, then registers
 * MinutePickerEvent with the dialog so that picks are written back to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerView

internal class MinutePicker(
    private val dialog: SleepSoundTimerDialog,
) : (KGScrollPickerView) -> Unit {
    override fun invoke(pickerView: KGScrollPickerView) {
        pickerView.run {
            attr(MinutePickerAttr)
            event(MinutePickerEvent(dialog))
        }
    }

}
