package com.zaltatro.kuikly.pages.lanren.pager.vipPage.models

import com.zaltatro.kuikly.pages.lanren.data.user.VipCouponStat
import com.zaltatro.kuikly.pages.lanren.data.user.VipInfoVipLevel
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * The VIP page's data as the backend sends it: the membership rights (items), the user's VIP
 * detail (coupon counts, level points, expiring points), the order of the content sections and
 * each section's content.
 */
class VipData(
    val items: List<VipItem> = emptyList(),
    val detail: VipPageDetail? = null,
    private val sectionOrder: List<String> = emptyList(),
    private val couponData: VipCouponData? = null,
    val activitiesData: VipActivitiesData? = null,
    private val rankingsData: VipRankingsData? = null,
) {
    /** The rights pages the rights view shows: one per membership right. */
    val pages: List<VipItem> get() = items

    /** The section values in the order the backend wants them shown. */
    fun sectionOrder(): List<String> = sectionOrder

    fun couponData(): VipCouponData? = couponData

    fun activitiesData(): VipActivitiesData? = activitiesData

    fun rankingsData(): VipRankingsData? = rankingsData

    // The sections under the names the page's pieces read them by.
    val couponsData: VipCouponData? get() = couponData
    val rankingsInfo: VipRankingsData? get() = rankingsData
    val resourcesInfo: VipActivitiesData? get() = activitiesData

    companion object {
        /** Reads the page data from the response's data object; absent parts stay empty. */
        fun fromJson(json: String): VipData {
            val data = JSONObject(json)
            return VipData(
                items = list(data.optJSONArray("items")) { VipItem.decode(it) },
                detail = data.optJSONObject("detail")?.let { VipPageDetail.decode(it) },
                sectionOrder = data.optJSONArray("sectionOrder")?.let { a -> List(a.length()) { a.optString(it) } } ?: emptyList(),
                couponData = data.optJSONObject("couponData")?.let { VipCouponData(list(it.optJSONArray("coupons")) { c -> Coupon.decode(c) }) },
                activitiesData = data.optJSONObject("activitiesData")?.let {
                    VipActivitiesData(
                        list(it.optJSONArray("hotActivities")) { a -> ActivityInfo2.decode(a) },
                        list(it.optJSONArray("executiveActivities")) { a -> ActivityInfo2.decode(a) },
                    )
                },
                rankingsData = data.optJSONObject("rankingsData")?.let { VipRankingsData(list(it.optJSONArray("rankings")) { r -> VipRanking.decode(r) }) },
            )
        }

        internal fun <T> list(array: JSONArray?, decode: (JSONObject) -> T): List<T> {
            array ?: return emptyList()
            return (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let(decode) }
        }
    }
}

/** The user's VIP detail on the page: coupon counts, level points and the points about to expire. */
class VipPageDetail(
    val couponStat: VipCouponStat? = null,
    val vipInfoVipLevel: VipInfoVipLevel? = null,
    val expirePointsDailyReduceStat: String? = null,
    val expirePointsTotalReduceStat: String? = null,
) {
    companion object {
        fun decode(json: JSONObject): VipPageDetail = VipPageDetail(
            couponStat = VipCouponStat.decode(json.optJSONObject("couponStat")),
            vipInfoVipLevel = VipInfoVipLevel.decode(json.optJSONObject("vipInfoVipLevel")),
            expirePointsDailyReduceStat = json.opt("expirePointsDailyReduceStat")?.toString(),
            expirePointsTotalReduceStat = json.opt("expirePointsTotalReduceStat")?.toString(),
        )
    }
}

/** The coupons section. */
class VipCouponData(val coupons: List<Coupon> = emptyList()) {
    fun coupons(): List<Coupon> = coupons
}

/** The activity sections: the hot activities and the rotating executive activities. */
class VipActivitiesData(
    private val hotActivities: List<ActivityInfo2> = emptyList(),
    private val executiveActivities: List<ActivityInfo2> = emptyList(),
) {
    fun hotActivities(): List<ActivityInfo2> = hotActivities
    fun executiveActivities(): List<ActivityInfo2> = executiveActivities
    val activities: List<ActivityInfo2> get() = hotActivities
    val activityList: List<ActivityInfo2> get() = executiveActivities
}

/** The rankings section. */
class VipRankingsData(private val rankings: List<VipRanking> = emptyList()) {
    fun rankings(): List<VipRanking> = rankings
    val rankingList: List<VipRanking> get() = rankings
}
