package dalsanex.ixrovik.listen.book.utils

import preference.SpHelper

/** The recommended VIP suite, as kept in the app's settings ("vip_suite_id"). */
object VipSuiteManager {

    private const val KEY_SUITE_ID = "vip_suite_id"

    /** The recommended suite's id (its price in fen where the entrances show it); 0 when none is known. */
    @JvmStatic
    fun getSuiteId(): Int = SpHelper.getInt(KEY_SUITE_ID, 0)

    /** The suite's price in fen for a new VIP; 0 when none is known. */
    @JvmStatic
    fun normalPrice(): Int = SpHelper.getInt("vip_normal_price", 0)

    /** The suite's renewal price in fen; 0 when none is known. */
    @JvmStatic
    fun renewPrice(): Int = SpHelper.getInt("vip_renew_price", 0)

    /** The suite's name; empty when none is known. */
    @JvmStatic
    fun getSuiteName(): String = SpHelper.getString("vip_suite_name", "").orEmpty()

    /** The suite's kinds (as the report names them); empty when none is known. */
    @JvmStatic
    fun getSuiteType(): String = SpHelper.getString("vip_suite_type", "").orEmpty()

    /**
     * A recommended suite: its id, its group's id, its price in fen, its price before the discount
     * and its product type (7: a VIP's upgrade to SVIP).
     */
    class Suite(val suiteId: Int, val suiteGroupId: Int, val discountTotalFee: Long, val totalFee: Long, val productType: Int)

    /** The recommendation as the VIP entrances read it: the cheapest VIP suite and the cheapest SVIP suite. */
    class RecommendInfo(val minPriceVipSuite: Suite?, val minPriceSvipSuite: Suite?) {
        /** The VIP suite an entrance offers. */
        val vipSuite: Suite? get() = minPriceVipSuite
    }

    /** The kept recommendation; null when no suite is known. */
    @JvmStatic
    fun getRecommendInfo(): RecommendInfo? {
        val vip = getSuiteId().takeIf { it != 0 }?.let {
            Suite(it, SpHelper.getInt("vip_suite_group_id", 0), normalPrice().toLong(),
                SpHelper.getInt("vip_total_price", normalPrice()).toLong(), SpHelper.getInt("vip_product_type", 0))
        }
        val svip = SpHelper.getInt("svip_suite_id", 0).takeIf { it != 0 }?.let {
            val price = SpHelper.getInt("svip_normal_price", 0)
            Suite(it, SpHelper.getInt("svip_suite_group_id", 0), price.toLong(),
                SpHelper.getInt("svip_total_price", price).toLong(), SpHelper.getInt("svip_product_type", 0))
        }
        return if (vip == null && svip == null) null else RecommendInfo(vip, svip)
    }

    /** The super members' suite's price in fen; 0 when none is known. */
    @JvmStatic
    fun getSvipPrice(): Int = SpHelper.getInt("svip_normal_price", 0)

    /** The kept prices and recommendation under the names the SVIP detail's bottom bar reads. */
    @JvmStatic
    fun getCachedSvipPrice(): Int = getSvipPrice()

    @JvmStatic
    fun getCachedVipPrice(): Int = normalPrice()

    @JvmStatic
    fun getEnterSuiteRecommend(): RecommendInfo? = getRecommendInfo()

    /** The recommendation as it now stands ([refresh] or not: the app keeps one, no request). */
    @JvmStatic
    fun fetchSuiteRecommend(refresh: Boolean): RecommendInfo? = getRecommendInfo()

    /** The suites' kinds and cycles (as the report names them); empty when none is known. */
    @JvmStatic
    fun getSvipSubType(): String = SpHelper.getString("svip_suite_type", "").orEmpty()

    @JvmStatic
    fun getVipSubType(): String = getSuiteType()

    @JvmStatic
    fun getSvipCycle(): String = SpHelper.getString("svip_suite_cycle", "").orEmpty()

    @JvmStatic
    fun getVipCycle(): String = SpHelper.getString("vip_suite_cycle", "").orEmpty()
}
