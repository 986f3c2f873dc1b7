/*
 * Holds a total and a remaining duration, and converts them to and from JSONObject so that bridge
 * results can become a typed object. The instance decode builds a new object and does not fill in
 * the receiver. The companion decode runs it on a default instance, so callers need no object
 * first.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 全局免费用户剩余时长信息
 * @param totalTime 免费用户总时长
 * @param remainTime 免费用户剩余时长
 */
data class FreeModeRemainTimeInfo(
    val totalTime: Int? = 0,
    val remainTime: Long = 0
) : JsonSerializable<FreeModeRemainTimeInfo> {

    override fun encode(): JSONObject {
        return JSONObject().apply {
            put("totalTime", totalTime)
            put("remainTime", remainTime)
        }
    }

    override fun decode(data: JSONObject?): FreeModeRemainTimeInfo? {
        // A null input gives null. So does any exception while reading the fields; it is logged
        // here and not rethrown.
        if (data == null) return null
        return try {
            FreeModeRemainTimeInfo(
                totalTime = data.optInt("totalTime"),
                remainTime = data.optLong("remainTime")
            )
        } catch (e: Exception) {
            KLog.e("FreeModeRemainTimeInfo", "decode error ${e.message}")
            null
        }
    }

    companion object {
        fun decode(data: JSONObject?): FreeModeRemainTimeInfo? {
            return FreeModeRemainTimeInfo().decode(data)
        }
    }
}
