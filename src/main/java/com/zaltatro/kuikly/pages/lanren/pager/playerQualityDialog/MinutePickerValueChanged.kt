/*
 * Stores the picked index as the start minute and ignores the centre text. The write comes before
 * callRefreshTimes, so the refresh sees the new minute.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

internal class MinutePickerValueChanged(
    private val dialog: SleepSoundTimerDialog,
) : (String, Int) -> Unit {
    override fun invoke(centerValue: String, index: Int) {
        dialog.writeStartMinute(index)
        dialog.callRefreshTimes()
    }
}
