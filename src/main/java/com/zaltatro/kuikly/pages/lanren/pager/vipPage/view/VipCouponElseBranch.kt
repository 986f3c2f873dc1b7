/*
 * Else branch of the coupon row, taken when vipCouponCount is present and non-zero; it shows one
 * text holding that count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

internal class VipCouponElseBranch(private val view: UserInfoVipPrivateView) : (ConditionView) -> Unit {
    override operator fun invoke(conditionView: ConditionView) {
        conditionView.Text(VipCouponCountText(view))
    }
}
