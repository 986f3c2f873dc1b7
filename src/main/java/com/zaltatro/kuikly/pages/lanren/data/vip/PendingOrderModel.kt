/*
 * Bundles an optional suite, an optional order summary, an expiry time and optional scroll
 * entries, and maps them to and from JSON. Nested objects go through their own companions'
 * fromJson and toJson as strings, so each nested type's key defaults apply inside this one.
 */
package com.zaltatro.kuikly.pages.lanren.data.vip

import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import tn.JsonCodec
import tn.JsonCodec2
import tn.TypeReference

data class PendingOrderModel(
    val suitsView: VipGoodSuite? = null,
    val orderView: OrderSimpleView? = null,
    val expireTime: Long = 0,
    val scrollInfos: List<ScrollInfo>? = null,
) {
    companion object : JsonCodec2<PendingOrderModel>{
        /**
         * A key that is absent, or that does not hold a JSON object or array, leaves its nullable
         * field null rather than failing.
         */
        override fun fromJson(json: String): PendingOrderModel {
            val obj = JSONObject(json)
            return PendingOrderModel(
                suitsView = obj.optJSONObject("suitsView")?.let { suits ->
                    VipGoodSuite.fromJson(suits.toString())
                },
                orderView = obj.optJSONObject("orderView")?.let { order ->
                    OrderSimpleView.fromJson(order.toString())
                },
                expireTime = obj.optLong("expireTime"),
                scrollInfos = obj.optJSONArray("scrollInfos")?.let { array ->
                    JsonCodec.decodeList(TypeReference(ScrollInfo), array.toString())
                }
            )
        }

        override fun toJson(obj: PendingOrderModel): String {
            // expireTime is always written, but each null nested value is left out, so decoding
            // this output restores those fields as null.
            val jsonObject = JSONObject().apply {
                put("expireTime", obj.expireTime)
                obj.orderView?.let {
                    put("orderView", JSONObject(OrderSimpleView.toJson(it)))
                }
                obj.suitsView?.let {
                    put("suitsView", JSONObject(VipGoodSuite.toJson(it)))
                }
                obj.scrollInfos?.let {
                    put("scrollInfos", JSONArray(TypeReference(ScrollInfo).toJson(it)))
                }
            }
            return jsonObject.toString()
        }

    }

}
