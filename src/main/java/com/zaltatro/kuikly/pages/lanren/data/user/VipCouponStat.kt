/*
 * Holds two coupon counts and converts them to and from a JSONObject under keys matching the field
 * names; the companion decode builds a default instance only to call its decode.
 */
package com.zaltatro.kuikly.pages.lanren.data.user

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

data class VipCouponStat(
    val vipCouponCount: Int = 0,
    val allVipCouponCount: Int = 0,
) : JsonSerializable<VipCouponStat> {

    override fun encode(): JSONObject {
        return JSONObject().apply {
            put("vipCouponCount", vipCouponCount)
            put("allVipCouponCount", allVipCouponCount)
        }
    }

    override fun decode(data: JSONObject?): VipCouponStat? {
        data ?: return null
        try {
            // optInt gives 0 for a missing key, so a partial object still decodes; null comes only
            // from a null input or a caught exception, which is logged.
            val vipCouponCount = data.optInt("vipCouponCount")
            val allVipCouponCount = data.optInt("allVipCouponCount")
            return VipCouponStat(vipCouponCount, allVipCouponCount)
        } catch (e: Exception) {
            KLog.e("UserInfo", "decode error ${e.message}")
        }
        return null
    }

    companion object {
        fun decode(data: JSONObject?): VipCouponStat? {
            return VipCouponStat().decode(data)
        }
    }
}
