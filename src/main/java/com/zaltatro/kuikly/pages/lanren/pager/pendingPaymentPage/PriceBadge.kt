/*
 * Builds a price badge: the box takes BadgeAttr, then gets one child text styled by PriceLabelText
 * for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class PriceBadge(private val page: PendingPaymentPage) : (DivView) -> Unit {
    override fun invoke(p: DivView) {
        p.attr(BadgeAttr)
        p.Text(PriceLabelText(page))
    }
}
