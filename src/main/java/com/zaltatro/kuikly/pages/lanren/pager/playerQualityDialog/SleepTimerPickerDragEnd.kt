/*
 * When a drag on the picker ends, passes the selected index to the dialog and then calls
 * refreshSleepTimer. The centred string is not used.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

/**
 * 定时器滚轮拖拽结束事件
 */
internal class SleepTimerPickerDragEnd(
    private val dialog: SleepSoundTimerDialog
) : (String, Int) -> Unit {
    override fun invoke(centerValue: String, index: Int) {
        dialog.onEndMinuteChange(index)
        dialog.refreshSleepTimer()
    }
}
