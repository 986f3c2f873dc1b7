/*
 * Configures the purchased-items slider as a full-width strip 29 high, with items sized 327 by 17
 * and taken from the page. The background is white only in the success state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.fromHex
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views.PedingPayPurchasedSliderView
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import com.tencent.kuikly.core.base.Color

internal class PendingPayPurchasedSliderBlock(private val page: PendingPaymentPage) :
    (PedingPayPurchasedSliderView) -> Unit {
    override fun invoke(pedingPayPurchasedSliderView: PedingPayPurchasedSliderView) {
        with(pedingPayPurchasedSliderView) {
            // Hands this view's reference to the page through bindSliderRef, so page code can
            // address the slider after it is built.
            ref { PendingPaymentPage.bindSliderRef(page, it) }
        }
        pedingPayPurchasedSliderView.attr {
            paddingTop(12f)
            width(page.pageData.pageViewWidth)
            height(29f)
            if (PendingPaymentPage.pageState(page) == PageState.SUCCESS.value) {
                backgroundColor(Color.fromHex("#ffffff"))
            }
            // The item size is set before the items, and both are fixed rather than derived from
            // the page width.
            setPageItemWidth(327f)
            setPageItemHeight(17f)
            setPageItems(PendingPaymentPage.pageItems(page))
        }
    }
}
