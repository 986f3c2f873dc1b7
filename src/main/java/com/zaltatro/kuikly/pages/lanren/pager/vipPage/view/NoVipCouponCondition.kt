package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

// True when the coupon count is missing or zero.
internal class NoVipCouponCondition(private val view: UserInfoVipPrivateView) : () -> Any? {
    override operator fun invoke(): Any {
        val count = view.getAttr().vipCouponStat?.vipCouponCount
        return count == null || view.getAttr().vipCouponStat?.vipCouponCount == 0
    }
}
