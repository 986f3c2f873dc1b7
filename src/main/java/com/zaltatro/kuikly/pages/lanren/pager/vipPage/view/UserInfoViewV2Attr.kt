/*
 * Holds the reactive state that the VIP page's user header draws: the member and user models, the
 * lowest price, the coupon and level stats, the points-reduction texts, and the pending-order data
 * with its remaining-time value. Each field is a Kuikly observable, so assigning it through the
 * property or through its set* function lets the views that read it update. The set* functions do
 * nothing but assign the field.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.user.VipCouponStat
import com.zaltatro.kuikly.pages.lanren.data.user.VipInfoVipLevel
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * State of the VIP page's user header (UserInfoViewV2): the page's user, membership, points and
 * pending order, handed on to the private view below the name. The set* calls are the page's.
 */
class UserInfoViewV2Attr : ComposeAttr() {
    /**
     * Kotlin would also generate a JVM setter named setVipModel for this property, with the same
     * signature as the explicit setVipModel below. Renaming that setter to assignVipModel lets
     * both compile, and every field here follows the same pattern.
     */
    @set:JvmName("assignVipModel")
    var vipModel: VipModel? by observable(null)
    @set:JvmName("assignUserInfo")
    var userInfo: UserInfo? by observable(null)
    /**
     * Defaults to 1000 until the page sets a price. Read in fen by VipUtils.formatMiniPrice, 1000
     * would show as "10".
     */
    @set:JvmName("assignMiniPrice")
    var miniPrice: Int by observable(1000)
    @set:JvmName("assignVipCouponStat")
    var vipCouponStat: VipCouponStat? by observable(null)
    @set:JvmName("assignVipInfoVipLevel")
    var vipInfoVipLevel: VipInfoVipLevel? by observable(null)
    @set:JvmName("assignExpirePointsDailyReduceStat")
    var expirePointsDailyReduceStat: String? by observable(null)
    @set:JvmName("assignExpirePointsTotalReduceStat")
    var expirePointsTotalReduceStat: String? by observable(null)
    @set:JvmName("assignPendingOrderModel")
    var pendingOrderModel: PendingOrderModel? by observable(null)
    /**
     * Starts false, so no pending-order block is asked for until the page sets it.
     */
    @set:JvmName("assignShowPendingOrder")
    var showPendingOrder: Boolean by observable(false)
    @set:JvmName("assignRemainingTime")
    var remainingTime: Long by observable(0L)
    @set:JvmName("assignSVipProductType")
    var sVipProductType: Boolean by observable(false)

    fun setVipModel(vipModel: VipModel?) { this.vipModel = vipModel }
    fun setUserInfo(userInfo: UserInfo?) { this.userInfo = userInfo }
    fun setMiniPrice(miniPrice: Int) { this.miniPrice = miniPrice }
    fun setVipCouponStat(stat: VipCouponStat?) { vipCouponStat = stat }
    fun setVipInfoVipLevel(level: VipInfoVipLevel?) { vipInfoVipLevel = level }
    fun setExpirePointsDailyReduceStat(stat: String?) { expirePointsDailyReduceStat = stat }
    fun setExpirePointsTotalReduceStat(stat: String?) { expirePointsTotalReduceStat = stat }
    fun setPendingOrderModel(model: PendingOrderModel?) { pendingOrderModel = model }
    fun setShowPendingOrder(show: Boolean) { showPendingOrder = show }
    fun setRemainingTime(time: Long) { remainingTime = time }
    fun setSVipProductType(sVip: Boolean) { sVipProductType = sVip }
}
