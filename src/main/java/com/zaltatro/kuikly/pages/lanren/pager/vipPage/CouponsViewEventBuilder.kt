/*
 * Subscribes to the coupons view's bonus-fetched event, so a fetched bonus marks the page through
 * FetchBonusCallback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons.VipCouponsViewEvent

internal class CouponsViewEventBuilder(
    private val ctx: VipPage
) : (VipCouponsViewEvent) -> Unit {
    override fun invoke(event: VipCouponsViewEvent) {
        with(event) { onDidFetchBonus(FetchBonusCallback(ctx)) }
    }
}
