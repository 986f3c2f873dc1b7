/*
 * Builds the second badge: the box takes SecondBadgeAttr, then gets one child text styled by
 * SecondPriceLabelText for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class SecondPriceBadge(private val page: PendingPaymentPage) : (DivView) -> Unit {
    override fun invoke(p: DivView) {
        p.attr(SecondBadgeAttr)
        p.Text(SecondPriceLabelText(page))
    }
}
