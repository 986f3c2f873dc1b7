package com.zaltatro.kuikly.pages.lanren.data.vip

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * The user's membership as the app reports it (bridge "getVipInfo"): level and type, the VIP and
 * SVIP expiry times and the server time they are measured against (ms), points and prices.
 */
data class VipModel(
    val vipLevel: Int = 0,
    val vipType: Int = 0,
    val expireTime: Long = 0L,
    val svipExpireTime: Long = 0L,
    val experienceCardExpireTime: Long = 0L,
    val systemTime: Long = 0L,
    val subscribeStatus: Int = 0,
    val points: Long = 0L,
    val nextNeed: Long = 0L,
    val minVipPrice: Int = 0,
) {
    companion object {
        fun decode(json: JSONObject?): VipModel {
            if (json == null) return VipModel()
            return VipModel(
                vipLevel = json.optInt("vipLevel"),
                vipType = json.optInt("vipType"),
                expireTime = json.optLong("expireTime"),
                svipExpireTime = json.optLong("svipExpireTime"),
                experienceCardExpireTime = json.optLong("experienceCardExpireTime"),
                systemTime = json.optLong("systemTime"),
                subscribeStatus = json.optInt("subscribeStatus"),
                points = json.optLong("points"),
                nextNeed = json.optLong("nextNeed"),
                minVipPrice = json.optInt("minVipPrice"),
            )
        }
    }
}
