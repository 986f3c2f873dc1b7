/*
 * When a drag ends, stores the picker's landing index as the dialog's end hour and then asks the
 * dialog to refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

internal class PickerDragEndHandler(private val dialog: SleepSoundTimerDialog) :
    Function2<String, Int, Unit> {
    override fun invoke(centerValue: String, index: Int) {
        dialog.writeEndHour(index)
        dialog.callRefreshTimes()
    }
}
