package dalsanex.ixrovik.commonlib.utils

/**
 * Reads a resource's free/VIP strategy, a set of bits the server sends: [LIMIT_FREE] free for a
 * limited time, [VIP_FREE] free to VIP members, [LEAD_UP_FREE] VIP members listen ahead for free,
 * [LOCAL_VIP] only VIP members may buy it.
 */
object StrategyUtil {
    const val LIMIT_FREE = 1L
    const val VIP_FREE = 1L shl 1
    const val LEAD_UP_FREE = 1L shl 2
    const val LOCAL_VIP = 1L shl 3

    @JvmStatic
    fun isLimitFree(strategy: Long): Boolean = strategy and LIMIT_FREE != 0L

    @JvmStatic
    fun isVipFree(strategy: Long): Boolean = strategy and VIP_FREE != 0L

    @JvmStatic
    fun isLeadUpFree(strategy: Long): Boolean = strategy and LEAD_UP_FREE != 0L

    @JvmStatic
    fun isLocalVip(strategy: Long): Boolean = strategy and LOCAL_VIP != 0L
}
