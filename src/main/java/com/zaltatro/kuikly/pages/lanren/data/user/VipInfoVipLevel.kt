/*
 * Carries a user's VIP level points, privilege, next privilege and nextNeed, round-tripping them
 * through a JSONObject under the same keys that encode writes.
 */
package com.zaltatro.kuikly.pages.lanren.data.user

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

data class VipInfoVipLevel(
    val points: Int = 0,
    val privilege: Int = 0,
    val nextPrivilege: Int = 0,
    val nextNeed: Long = 0
) : JsonSerializable<VipInfoVipLevel> {

    override fun encode(): JSONObject {
        return JSONObject().apply {
            put("points", points)
            put("privilege", privilege)
            put("nextPrivilege", nextPrivilege)
            put("nextNeed", nextNeed)
        }
    }

    override fun decode(data: JSONObject?): VipInfoVipLevel? {
        data ?: return null
        try {
            val points = data.optInt("points")
            val privilege = data.optInt("privilege")
            val nextPrivilege = data.optInt("nextPrivilege")
            // nextNeed is read as a Long to match its field, the other three as Ints; missing keys
            // fall back to 0, the same as the constructor defaults.
            val nextNeed = data.optLong("nextNeed")
            return VipInfoVipLevel(points, privilege, nextPrivilege, nextNeed)
        } catch (e: Exception) {
            KLog.e("UserInfo", "decode error ${e.message}")
        }
        return null
    }

    companion object {
        /**
         * The default instance is only a receiver for the member decode, which returns a new
         * object or null.
         */
        fun decode(data: JSONObject?): VipInfoVipLevel? {
            return VipInfoVipLevel().decode(data)
        }
    }
}
