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
}
