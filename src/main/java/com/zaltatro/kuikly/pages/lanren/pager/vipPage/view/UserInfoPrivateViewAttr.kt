/*
 * Observable state for the member's private block. Assigning any property makes the views that
 * read it refresh, and each value starts as null, false, zero or 1000 until the owner sets it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.user.VipCouponStat
import com.zaltatro.kuikly.pages.lanren.data.user.VipInfoVipLevel
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/** State of the member's private block (points, coupons, level entrance) under the user header. */
class UserInfoPrivateViewAttr : ComposeAttr() {
    var vipModel: VipModel? by observable(null)
    var userInfo: UserInfo? by observable(null)
    var miniPrice: Int by observable(1000)
    /**
     * The coupon counts and level info use the same types as VipPageDetail's couponStat and
     * vipInfoVipLevel.
     */
    var vipCouponStat: VipCouponStat? by observable(null)
    var vipInfoVipLevel: VipInfoVipLevel? by observable(null)
    var pendingOrderModel: PendingOrderModel? by observable(null)
    var showPendingOrder: Boolean by observable(false)
    var remainingTime: Long by observable(0L)
    var sVipProductType: Boolean by observable(false)
}
