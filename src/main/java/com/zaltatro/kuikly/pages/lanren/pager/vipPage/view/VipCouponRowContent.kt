/*
 * Builds the coupon row: it applies VipRowAttr, then NoVipCouponCondition picks the if or else
 * branch, and the suffix text is added in either case. velse pairs with the vif just before it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class VipCouponRowContent(private val view: UserInfoVipPrivateView) : (DivView) -> Unit {
    override operator fun invoke(divView: DivView) {
        divView.attr(VipRowAttr)
        divView.vif(NoVipCouponCondition(view), VipCouponIfBranch(view))
        divView.velse(VipCouponElseBranch(view))
        divView.Text(VipCouponSuffixText)
    }
}
