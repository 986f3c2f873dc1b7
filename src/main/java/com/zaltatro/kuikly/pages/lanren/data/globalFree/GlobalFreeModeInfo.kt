/*
 * Carries an enable flag and a nested free-mode view read from the native side, with JSON
 * conversion both ways. The fields are var, so a decoded instance can be changed in place. The
 * companion decode calls decode on a throwaway default instance.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

data class GlobalFreeModeInfo(
    var enable: Int = 0,
    var freeModeInfo: GlobalFreeModeInfoView? = null
) : JsonSerializable<GlobalFreeModeInfo> {

    override fun encode(): JSONObject {
        return JSONObject().apply {
            put("enable", enable)
        }
    }

    override fun decode(data: JSONObject?): GlobalFreeModeInfo? {
        if (data == null) return null
        return try {
            // The nested object is passed to GlobalFreeModeInfoView.decode inside this try, so an
            // exception there makes the whole decode return null.
            GlobalFreeModeInfo(
                enable = data.optInt("enable"),
                freeModeInfo = GlobalFreeModeInfoView.decode(data.optJSONObject("freeModeInfo"))
            )
        } catch (e: Exception) {
            KLog.e("GlobalFreeModeInfo", "decode error ${e.message}")
            null
        }
    }

    companion object {
        fun decode(data: JSONObject?): GlobalFreeModeInfo? {
            return GlobalFreeModeInfo().decode(data)
        }
    }
}
