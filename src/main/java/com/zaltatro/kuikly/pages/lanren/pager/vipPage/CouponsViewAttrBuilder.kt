/*
 * Fills the coupons view attributes with a 2f top margin and the page's coupon list, and resets
 * the view's position when the page asks for it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons.VipCouponsViewAttr

internal class CouponsViewAttrBuilder(
    private val ctx: VipPage
) : (VipCouponsViewAttr) -> Unit {
    override fun invoke(attr: VipCouponsViewAttr) {
        attr.marginTop(2f)
        attr.update(with(ctx) { viewModel?.vipPageModel2?.couponsData?.coupons }.orEmpty())
        // Only a positive reset count fires the handler, and a null handler is skipped.
        if (ctx.resetPositionCount > 0) {
            attr.resetPositionHandler?.invoke()
        }
    }
}
