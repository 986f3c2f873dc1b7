/*
 * Describes one pay method entry with its display texts, subsidy type and business parameters. Its
 * companion converts it to and from a flat JSON object, and PagePayType reuses that companion for
 * its "payTypes" list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import converter.JsonConverter

data class PayType(
    val payType: String, //  支付方式
    val label: String? = null,  //  支付方式展示描述
    val tip: String? = null,  //  支付方式补充描述
    val tipColor: String? = null,  //  补充描述色值
    val subsidyType: Int = 0,// 补贴类型
    val businessParams: String? = null,// 支付业务参数
    ) {

    /**
     * Recomputed from payType on each read, so it always matches the stored string.
     */
    val payOption: PayOption
        get() = PayOption.fromString(payType)


    companion object : JsonConverter<PayType> {
        override fun fromJson(json: String): PayType {
            val o = JSONObject(json)

            // Only payType gets an explicit "" default; the other fields rely on the library's
            // optString and optInt defaults when keys are missing.
            return PayType(
                payType = o.optString("payType",""),
                label = o.optString("label"),
                tip = o.optString("tip"),
                tipColor = o.optString("tipColor"),
                subsidyType = o.optInt("subsidyType"),
                businessParams = o.optString("businessParams")


            )
        }

        // Writes the same six keys that fromJson reads, so an encoded PayType decodes back with
        // matching field names.
        override fun toJson(obj: PayType): String {
            val o = JSONObject()
            o.put("payType", obj.payType)
            o.put("label", obj.label)
            o.put("tip", obj.tip)
            o.put("tipColor", obj.tipColor)
            o.put("subsidyType", obj.subsidyType)
            o.put("businessParams", obj.businessParams)

            return o.toString()
        }
    }
}
