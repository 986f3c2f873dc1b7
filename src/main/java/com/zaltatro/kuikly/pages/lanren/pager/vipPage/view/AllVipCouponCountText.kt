/*
 * Binds a TextView to a new AllVipCouponCountAttr for the given view, which styles the total
 * coupon count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.TextView

internal class AllVipCouponCountText(private val view: UserInfoVipPrivateView) : (TextView) -> Unit {
    override operator fun invoke(textView: TextView) {
        textView.attr(AllVipCouponCountAttr(view))
    }
}
