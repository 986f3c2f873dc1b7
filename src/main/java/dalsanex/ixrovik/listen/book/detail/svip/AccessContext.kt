package dalsanex.ixrovik.listen.book.detail.svip

import r2.ServerTime

/**
 * Who may use an SVIP resource's privileges: in its legacy SVIP-only mode ([svipOnly] 1) super
 * members alone, else VIP members as well, judged on the signed-in account ([ServerTime]).
 * Everyone else needs a purchase and may only try the previews.
 */
class AccessContext(private val svipOnly: Int) {

    /** Whether the resource asks for super membership (its offer is the SVIP one). */
    val isSvip: Boolean get() = isSvipOnlyMode()

    /** The limit-free listening is offered only to listeners without access. */
    val canShowLimitFree: Boolean get() = !hasAccess()

    fun isSvipOnlyMode(): Boolean = svipOnly == 1

    fun isLegacySvipOnly(): Boolean = isSvipOnlyMode()

    fun hasAccess(): Boolean = ServerTime.isSvip() || (!isSvipOnlyMode() && ServerTime.isVip())

    fun hasPrivilegeAccess(): Boolean = hasAccess()

    fun isVipValid(): Boolean = hasAccess()

    fun canAccess(): Boolean = hasAccess()

    fun isUnlocked(): Boolean = hasAccess()

    fun needsPurchase(): Boolean = !hasAccess()

    /** Without access a listener may only try the previews (and is offered the purchase). */
    fun canUsePreview(): Boolean = needsPurchase()
}
