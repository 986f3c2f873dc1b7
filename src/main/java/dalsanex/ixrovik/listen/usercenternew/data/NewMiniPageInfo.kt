/*
 * Groups menu, rights, earnings, coupon and level sections into one page model.
 */
package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * Only isRefresh is mutable after construction.
 */
data class NewMiniPageInfo(
    val menuBarGroups: List<MenuBarGroup>? = null,
    val identity: VipRightsView? = null,
    val earn: EarnInfoView? = null,
    val vipCoupon: VipCouponInfo? = null,
    val vipLevel: VipLevel? = null,
    var isRefresh: Boolean = false,
): BaseModel()
