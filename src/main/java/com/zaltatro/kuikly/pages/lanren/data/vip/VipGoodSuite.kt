/*
 * Holds one VIP goods suite with its fees in cents, and converts it to and from JSON text through
 * the companion codec. Instance properties turn fees into yuan strings with the companion's
 * private formatFee. fromJson reads every key with opt defaults, so a missing key gives 0, false
 * or an empty string, and an empty optional string becomes null. toJson writes the keys back but
 * leaves out null optional fields. As a result, a null written by toJson reads back as null again,
 * while an empty string set on an optional field also reads back as null.
 */
package com.zaltatro.kuikly.pages.lanren.data.vip

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import tn.JsonCodec2

/** The report ids of a suite's price point. */
data class SuitePoint(
    val reqId: String = "",
    val logId: String = ""
)

/**
 * One VIP goods suite as the server's goodsSuits list gives it; fees are in cents.
 */
data class VipGoodSuite(
    val goodsId: Long = 0,
    val productType: Int = 0,
    val productNum: Int = 0,
    val productName: String = "",
    val totalFee: Int = 0,
    val discountTotalFee: Int = 0,
    val showOriginPrice: Int = 0,
    val savingFee: Int = 0,
    val renewPrice: Int = 0,
    val isAutoRenew: Boolean = false,
    val isSvip: Boolean = false,
    val marketActivity: String? = null,
    val packageId: String? = null,
    val activityId: Long = 0,
    val suiteId: String? = null,
    val suiteGroupId: String? = null,
    val imageUrl: String? = null,
    val agreementText: String? = null,
    val point: SuitePoint? = null,
    var videoMonthCount: Int = 0,
    var musicMonthCount: Int = 0,
    var traceId: String = "",
    val subscriptionVipBonus: SubscriptionVipBonus? = null,
    val productDesc: String? = null
) {
    /** The discounted price in yuan, e.g. 1800 cents gives "18" and 1850 gives "18.5". */
    val formattedPrice: String get() = formatFee(discountTotalFee)

    /** The full price in yuan. */
    val formattedTotalPrice: String get() = formatFee(totalFee)

    /** A one-month suite that renews by itself. */
    fun isMonthAutoSub(): Boolean = isAutoRenew && productNum == 1

    fun isSVipSuit(): Boolean = isSvip

    fun isAutoRenewal(): Boolean = isAutoRenew

    /**
     * The companion is the codec, so callers write VipGoodSuite.fromJson(text) and
     * VipGoodSuite.toJson(suite); the instance getters above may call its private formatFee.
     */
    companion object : JsonCodec2<VipGoodSuite> {
        /**
         * Works for non-negative cents: the integer part comes from division by 100, and the
         * remainder decides the decimals.
         */
        private fun formatFee(cents: Int): String {
            val yuan = (cents / 100).toString()
            val rest = cents % 100
            // Trailing zeros are dropped: 1800 gives "18", 1850 gives "18.5", 1805 gives "18.05"
            // (remainder 5 padded to "05").
            return when {
                rest == 0 -> yuan
                rest % 10 == 0 -> "$yuan.${rest / 10}"
                else -> "$yuan.${rest.toString().padStart(2, '0')}"
            }
        }

        /**
         * The input must be a JSON object's text; each field falls back to its opt default when
         * its key is missing.
         */
        override fun fromJson(json: String): VipGoodSuite {
            val o = JSONObject(json)
            return VipGoodSuite(
                goodsId = o.optLong("goodsId"),
                productType = o.optInt("productType"),
                productNum = o.optInt("productNum"),
                productName = o.optString("productName"),
                totalFee = o.optInt("totalFee"),
                discountTotalFee = o.optInt("discountTotalFee"),
                showOriginPrice = o.optInt("showOriginPrice"),
                savingFee = o.optInt("savingFee"),
                renewPrice = o.optInt("renewPrice"),
                isAutoRenew = o.optBoolean("isAutoRenew"),
                isSvip = o.optBoolean("isSvip"),
                marketActivity = o.optString("marketActivity").ifEmpty { null },
                packageId = o.optString("packageId").ifEmpty { null },
                activityId = o.optLong("activityId"),
                suiteId = o.optString("suiteId").ifEmpty { null },
                suiteGroupId = o.optString("suiteGroupId").ifEmpty { null },
                imageUrl = o.optString("imageUrl").ifEmpty { null },
                agreementText = o.optString("agreementText").ifEmpty { null },
                point = o.optJSONObject("point")?.let { SuitePoint(it.optString("reqId"), it.optString("logId")) },
                videoMonthCount = o.optInt("videoMonthCount"),
                musicMonthCount = o.optInt("musicMonthCount"),
                traceId = o.optString("traceId"),
                subscriptionVipBonus = o.optJSONObject("subscriptionVipBonus")?.let { SubscriptionVipBonus.fromJson(it.toString()) },
                productDesc = o.optString("productDesc").ifEmpty { null }
            )
        }

        /**
         * Numeric, boolean and non-null string fields are always written. Nullable fields are
         * written only when set, matching fromJson's empty-to-null reading.
         */
        override fun toJson(obj: VipGoodSuite): String {
            val o = JSONObject()
            o.put("goodsId", obj.goodsId)
            o.put("productType", obj.productType)
            o.put("productNum", obj.productNum)
            o.put("productName", obj.productName)
            o.put("totalFee", obj.totalFee)
            o.put("discountTotalFee", obj.discountTotalFee)
            o.put("showOriginPrice", obj.showOriginPrice)
            o.put("savingFee", obj.savingFee)
            o.put("renewPrice", obj.renewPrice)
            o.put("isAutoRenew", obj.isAutoRenew)
            o.put("isSvip", obj.isSvip)
            obj.marketActivity?.let { o.put("marketActivity", it) }
            obj.packageId?.let { o.put("packageId", it) }
            o.put("activityId", obj.activityId)
            obj.suiteId?.let { o.put("suiteId", it) }
            obj.suiteGroupId?.let { o.put("suiteGroupId", it) }
            obj.imageUrl?.let { o.put("imageUrl", it) }
            obj.agreementText?.let { o.put("agreementText", it) }
            // Both ids are always written once a point exists, so reading back gives the same
            // SuitePoint.
            obj.point?.let { o.put("point", JSONObject().put("reqId", it.reqId).put("logId", it.logId)) }
            o.put("videoMonthCount", obj.videoMonthCount)
            o.put("musicMonthCount", obj.musicMonthCount)
            o.put("traceId", obj.traceId)
            // The bonus text is parsed back into a JSONObject so it nests as an object; fromJson
            // reads it with optJSONObject and would not find it as a plain string.
            obj.subscriptionVipBonus?.let { o.put("subscriptionVipBonus", JSONObject(SubscriptionVipBonus.toJson(it))) }
            obj.productDesc?.let { o.put("productDesc", it) }
            return o.toString()
        }
    }
}
