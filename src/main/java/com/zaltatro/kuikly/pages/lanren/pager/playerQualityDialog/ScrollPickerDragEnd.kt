/*
 * On drag end, stores the index as the start hour, then calls callRefreshTimes so the refresh sees
 * the new value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

internal class ScrollPickerDragEnd(
    private val dialog: SleepSoundTimerDialog,
) : (String, Int) -> Unit {
    override fun invoke(centerValue: String, index: Int) {
        dialog.writeStartHour(index)
        dialog.callRefreshTimes()
    }
}
