/*
 * Copies the page's VIP, user, price, coupon, points, pending order, remaining time and SVIP
 * product state into the user info view's attributes, and sets a top margin of 10. Values are read
 * from the page each time this block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.UserInfoViewV2Attr

class UserInfoViewAttr(private val ctx: VipPage) : (UserInfoViewV2Attr) -> Unit {
  override fun invoke(it: UserInfoViewV2Attr) {
    it.marginTop(10f)
    it.setVipModel(ctx.vipModel)
    it.setUserInfo(ctx.userInfo)
    it.setMiniPrice(ctx.miniPrice)
    it.setVipCouponStat(ctx.vipCouponStat)
    it.setVipInfoVipLevel(ctx.vipInfo)
    it.setExpirePointsDailyReduceStat(ctx.expirePointsDailyReduceStat)
    it.setExpirePointsTotalReduceStat(ctx.expirePointsTotalReduceStat)
    it.setPendingOrderModel(ctx.pendingOrderModel)
    it.setShowPendingOrder(ctx.showPendingOrder)
    it.setRemainingTime(ctx.remainingTime)
    it.setSVipProductType(ctx.sVipProductType)
  }
}
