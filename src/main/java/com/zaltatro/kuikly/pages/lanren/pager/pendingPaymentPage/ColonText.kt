/*
 * Applies ColonAttr to a text view, so callers can pass one callable.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.TextView

internal object ColonText : (TextView) -> Unit {
    override fun invoke(p: TextView) {
        p.attr(ColonAttr)
    }
}
