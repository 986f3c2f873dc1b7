/*
 * Wraps an optional list of VipBonus values and converts it to and from JSON under the single key
 * vipBonuses. Decoding passes the array's text to JsonCodec.decodeList along with VipBonus's
 * codec. Encoding builds a JSONArray from the text that the codec's TypeReference produces.
 */
package com.zaltatro.kuikly.pages.lanren.data.vip

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.bonus.VipBonus
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import tn.JsonCodec
import tn.JsonCodec2
import tn.TypeReference

data class SubscriptionVipBonus(
    val vipBonuses: List<VipBonus>? = null
) {
    companion object : JsonCodec2<SubscriptionVipBonus> {
        override fun fromJson(json: String): SubscriptionVipBonus {
            // Any exception is rethrown unchanged, so callers see the same failure they would see
            // without the try.
            try {
                val jsonObj = JSONObject(json)
                return SubscriptionVipBonus(
                    vipBonuses = jsonObj.optJSONArray("vipBonuses")?.let {jsonArray ->
                        JsonCodec.decodeList(TypeReference(VipBonus), jsonArray.toString())
                    }
                )
            } catch (e: Exception) {
                throw e
            }
        }

        override fun toJson(obj: SubscriptionVipBonus): String {
            try {
                val jsonObj = JSONObject().apply {
                    // A null list writes no key, and that output decodes back to a null list.
                    obj.vipBonuses?.let { vipBonuses ->
                        put("vipBonuses", JSONArray(TypeReference(VipBonus).toJson(vipBonuses)))
                    }
                }
                return jsonObj.toString()
            } catch (e: Exception) {
                throw e
            }
        }
    }

}
