/*
 * Configures a coupons view with attributes from CouponsViewAttrBuilder and events from
 * CouponsViewEventBuilder, both bound to the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons.VipCouponsView

class CouponsViewBuilder(
    private val ctx: VipPage
) : (VipCouponsView) -> Unit {
    override fun invoke(couponsView: VipCouponsView) {
        with(couponsView) {
            attr(CouponsViewAttrBuilder(ctx))
            event(CouponsViewEventBuilder(ctx))
        }
    }
}
