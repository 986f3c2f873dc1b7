package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.bonus

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import tn.JsonCodec2

/** One bonus that comes with a VIP subscription: what it is ([name], [icon]) and how many ([num]). */
data class VipBonus(
    val name: String = "",
    val icon: String = "",
    val num: Int = 0,
) {
    /** How many of this bonus the subscription gives. */
    fun count(): Int = num

    companion object : JsonCodec2<VipBonus> {
        override fun fromJson(json: String): VipBonus {
            val o = JSONObject(json)
            return VipBonus(o.optString("name"), o.optString("icon"), o.optInt("num"))
        }

        override fun toJson(obj: VipBonus): String =
            JSONObject().put("name", obj.name).put("icon", obj.icon).put("num", obj.num).toString()
    }
}
