/*
 * Reports the result of saving the sleep timer times. A non-null JSON result counts as success and
 * null counts as failure. Each case is logged and shown to the user as a toast through the
 * dialog's bridge module.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.coroutines.CoroutineScope
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class SaveTimeSettingsCallback(
    private val scope: CoroutineScope,
    private val dialog: SleepSoundTimerDialog,
) : Function1<JSONObject?, Unit> {

    override fun invoke(json: JSONObject?) {
        if (json != null) {
            LogUtils.info("SleepSoundTimerDialog", "保存时间设置成功")
            PageContextHelper.getBridgeModule(dialog).showToast("设置保存成功")
        } else {
            LogUtils.error("SleepSoundTimerDialog", "保存时间设置失败")
            PageContextHelper.getBridgeModule(dialog).showToast("设置保存失败")
        }
    }
}
