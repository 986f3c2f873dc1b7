/*
 * Applies a new PriceLabelAttr bound to the page, so each call builds its own attribute object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.TextView

internal class PriceLabelText(private val page: PendingPaymentPage) : (TextView) -> Unit {
    override fun invoke(p: TextView) {
        p.attr(PriceLabelAttr(page))
    }
}
