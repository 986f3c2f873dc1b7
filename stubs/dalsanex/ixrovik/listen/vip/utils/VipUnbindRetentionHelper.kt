// Stand-in for the VIP auto-renewal retention offer (a billing service's dialog shown after the
// user cancels auto-renewal). There is no billing here: no one is ever subscribed, so no offer shows.
package dalsanex.ixrovik.listen.vip.utils

object VipUnbindRetentionHelper {
    /** Shows the retention offer when an auto-renewal was cancelled; with no billing, never. */
    @JvmStatic
    fun checkShowRetention() {}
}
