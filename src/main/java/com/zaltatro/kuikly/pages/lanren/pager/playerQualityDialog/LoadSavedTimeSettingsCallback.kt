/*
 * Applies a saved sleep-sound schedule to the dialog when a JSON result arrives. Each of the four
 * time fields is read as a string, parsed to an integer with a default and written into the
 * dialog, and then the displayed times are refreshed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class LoadSavedTimeSettingsCallback(
    private val dialog: SleepSoundTimerDialog,
) : Function1<JSONObject?, Unit> {

    override fun invoke(json: JSONObject?) {
        if (json != null) {
            val startHourStr = json.optString("startTimeHour", "21")
            val startMinuteStr = json.optString("startTimeMinute", "0")
            val endHourStr = json.optString("endTimeHour", "6")
            val endMinuteStr = json.optString("endTimeMinute", "0")

            // Text that is not a number falls back to the same default as a missing key, so "abc"
            // for startTimeHour gives 21.
            SleepSoundTimerDialog.writeStartHour(dialog, startHourStr.toIntOrNull() ?: 21)
            SleepSoundTimerDialog.writeStartMinute(dialog, startMinuteStr.toIntOrNull() ?: 0)
            SleepSoundTimerDialog.writeEndHour(dialog, endHourStr.toIntOrNull() ?: 6)
            SleepSoundTimerDialog.writeEndMinute(dialog, endMinuteStr.toIntOrNull() ?: 0)
            // This runs after all four writes so that one refresh shows the complete schedule.
            SleepSoundTimerDialog.callRefreshTimes(dialog)

            LogUtils.info("SleepSoundTimerDialog", "加载保存的时间设置成功")
        }
    }
}
