package dalsanex.ixrovik.listen.mediaplayer.utils

import cache.ResourceDataCache
import vip.VipStatus

/** What the player knows of the resource it plays. */
object PlayerUtils {
    /** 1 when the resource ([id], of [type] 1 book or 2 program) is for VIP members only, as its cached price says; else 0. */
    @JvmStatic
    fun getPayType(id: Long, type: Int): Int = ResourceDataCache.getPriceInfo(type, id)?.vipExclusive ?: 0

    /** Whether a resource of [payType] is a VIP-only one played by a VIP member. */
    @JvmStatic
    fun isVipExclusive(payType: Int): Boolean = payType == 1 && VipStatus.isActive()
}
