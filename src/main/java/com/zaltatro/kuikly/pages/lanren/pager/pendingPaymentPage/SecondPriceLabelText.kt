/*
 * Applies a new SecondPriceLabelAttr bound to the page each time a text view is configured.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.TextView

internal class SecondPriceLabelText(private val page: PendingPaymentPage) : (TextView) -> Unit {
    override fun invoke(p: TextView) {
        p.attr(SecondPriceLabelAttr(page))
    }
}
