/*
 * Holds one order record read from a JSON object and turns its payment type and status code into
 * display strings. fromJson fills every field from the matching JSON key, and callers can then
 * pass payType and status to the two text helpers.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

data class OrderItem(
    val orderNo: String,
    val name: String,
    val remark: String,
    val firstSection: String? = null,
    val totalSection: Int = 0,
    val goodsType: Int = 0,
    val totalFee: String,
    val discountTotalFee: String? = null,
    val payType: String? = null,
    val status: Int,
    val createTime: Long,
    val goodsId: Long = 0,
    val firstSectionIndex: Int = 0,
    val firstSectionId: Long = 0,
    val boughtAll: Boolean = false,
    val pt: Int = 0,
    val url: String = ""
) {
    companion object {
        /**
         * Missing numbers fall back to zero, except status, which defaults to -1 and so later
         * shows as 交易失败. Empty strings for firstSection, discountTotalFee and payType become null.
         */
        fun fromJson(json: JSONObject): OrderItem? {
            return try {
                OrderItem(
                    orderNo = json.optString("orderNo") ?: "",
                    name = json.optString("name") ?: "",
                    remark = json.optString("remark") ?: "",
                    firstSection = json.optString("firstSection")?.takeIf { it.isNotEmpty() },
                    totalSection = json.optInt("totalSection", 0),
                    goodsType = json.optInt("goodsType", 0),
                    totalFee = json.optString("totalFee") ?: "0",
                    discountTotalFee = json.optString("discountTotalFee")?.takeIf { it.isNotEmpty() },
                    payType = json.optString("payType")?.takeIf { it.isNotEmpty() },
                    status = json.optInt("status", -1),
                    createTime = json.optLong("createTime", 0L),
                    goodsId = json.optLong("goodsId", 0L),
                    firstSectionIndex = json.optInt("firstSectionIndex", 0),
                    firstSectionId = json.optLong("firstSectionId", 0L),
                    boughtAll = json.optBoolean("boughtAll", false),
                    pt = json.optInt("pt", 0),
                    url = json.optString("url", "")
                )
            } catch (e: Exception) {
                // Any exception while building the item yields null, so callers must handle a
                // missing item rather than a partial one.
                null
            }
        }

        /**
         * Gives an empty result for null or empty input. Any name containing 支付宝 collapses to just
         * 支付宝, and other names get 支付 appended once, so " 余额 " becomes "余额支付" and "余额支付" stays as
         * it is.
         */
        fun getPayTypeText(payType: String?): String {
            if (payType.isNullOrEmpty()) return ""
            val trimmed = payType.trim()
            if (trimmed.contains("支付宝")) return "支付宝"
            return if (trimmed.endsWith("支付")) trimmed else "${trimmed}支付"
        }

        /**
         * Only codes 0, 1, 2 and 13 have their own labels. Every other code, including the -1
         * default from fromJson, reads as 交易失败.
         */
        fun getStatusText(status: Int): String {
            return when (status) {
                0 -> "等待支付"
                1 -> "充值成功"
                2 -> "交易关闭"
                13 -> "已退款"
                else -> "交易失败"
            }
        }
    }
}
