package vip

import r2.ServerTime

/** Whether the user's VIP is in force now ([ServerTime]). */
object VipStatus {
    @JvmStatic
    fun isActive(): Boolean = ServerTime.isVip()
}
