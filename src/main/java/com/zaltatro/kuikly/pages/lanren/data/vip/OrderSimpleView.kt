/*
 * Holds one order's summary and converts it to and from a JSON string through its companion codec.
 * Decoding reads each key with a fallback of 0 or an empty string, so a missing key never leaves a
 * field unset. Encoding writes all nine fields back under the same key names.
 */
package com.zaltatro.kuikly.pages.lanren.data.vip

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import tn.JsonCodec2

data class OrderSimpleView(
    val orderId: Long,
    val name: String = "",
    val remark: String = "",
    val discountTotalFee: Int,
    val totalFee: Int,
    val payType: Int,
    val status: Int,
    val createTime: Long,
    val marketingTag: String = "",
) {
    /**
     * The JVM name is changed because this property's getter would otherwise have the same JVM
     * signature as getFormattedPrice and the class would not compile.
     */
    @get:JvmName("formattedPriceText")
    val formattedPrice: String get() = getFormattedPrice()

    /**
     * Converts discountTotalFee from hundredths to whole units and drops the decimal part only
     * when it is zero, so 1900 gives "19" and 1990 gives "19.9".
     */
    fun getFormattedPrice(): String {
        val amount = discountTotalFee / 100.0
        return if (amount % 1.0 == 0.0) amount.toInt().toString() else amount.toString()
    }

    companion object : JsonCodec2<OrderSimpleView> {
        override fun fromJson(json: String): OrderSimpleView {
            val jsonObj = JSONObject(json)
            return OrderSimpleView(
                orderId = jsonObj.optLong("orderId", 0),
                name = jsonObj.optString("name", ""),
                remark = jsonObj.optString("remark", ""),
                discountTotalFee = jsonObj.optInt("discountTotalFee", 0),
                totalFee = jsonObj.optInt("totalFee", 0),
                payType = jsonObj.optInt("payType", 0),
                status = jsonObj.optInt("status", 0),
                createTime = jsonObj.optLong("createTime", 0),
                marketingTag = jsonObj.optString("marketingTag", "")
            )
        }

        override fun toJson(obj: OrderSimpleView): String {
            val jsonObj = JSONObject()
            jsonObj.put("orderId", obj.orderId)
            jsonObj.put("name", obj.name)
            jsonObj.put("remark", obj.remark)
            jsonObj.put("discountTotalFee", obj.discountTotalFee)
            jsonObj.put("totalFee", obj.totalFee)
            jsonObj.put("payType", obj.payType)
            jsonObj.put("status", obj.status)
            jsonObj.put("createTime", obj.createTime)
            jsonObj.put("marketingTag", obj.marketingTag)
            return jsonObj.toString()
        }
    }
}
