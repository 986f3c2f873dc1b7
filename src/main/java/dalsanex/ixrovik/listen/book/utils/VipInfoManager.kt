package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.commonlib.account.AccountManager

/** The signed-in account's VIP info, read from the account the app keeps ("vipLevel"). */
object VipInfoManager {

    data class VipInfo(val vipLevel: Int)

    /** When the VIP info was last read for a signed-in account (ms; 0: not yet). */
    @Volatile
    private var lastUpdateTime = 0L

    /** The VIP info of the signed-in account, or null when signed out. */
    @JvmStatic
    fun getVipInfo(): VipInfo? {
        if (!AccountManager.isLogin()) return null
        lastUpdateTime = System.currentTimeMillis()
        return VipInfo(AccountManager.getIntProperty("vipLevel", 0))
    }

    @JvmStatic
    fun getLastUpdateTime(): Long = lastUpdateTime

    @JvmStatic
    fun currentVipInfo(): VipInfo? = getVipInfo()

    /** The VIP level, 0 when signed out or without a level. */
    @JvmStatic
    fun getVipLevel(): Int = getVipInfo()?.vipLevel ?: 0
}
