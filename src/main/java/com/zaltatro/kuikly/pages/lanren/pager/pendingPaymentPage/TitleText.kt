/*
 * Applies a new TitleAttr bound to the page to a text view each time it is called.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.TextView

internal class TitleText(private val page: PendingPaymentPage) : (TextView) -> Unit {
    override fun invoke(p: TextView) {
        p.attr(TitleAttr(page))
    }
}
