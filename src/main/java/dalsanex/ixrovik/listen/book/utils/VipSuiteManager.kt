package dalsanex.ixrovik.listen.book.utils

import preference.SpHelper

/** The recommended VIP suite, as kept in the app's settings ("vip_suite_id"). */
object VipSuiteManager {

    private const val KEY_SUITE_ID = "vip_suite_id"

    /** The recommended suite's id (its price in fen where the entrances show it); 0 when none is known. */
    @JvmStatic
    fun getSuiteId(): Int = SpHelper.getInt(KEY_SUITE_ID, 0)
}
