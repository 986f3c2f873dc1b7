/*
 * Stateless singleton that applies the named style s52 to the page's DtPage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.DtPage

internal object PendingPaymentPageDtPageBlock : (DtPage) -> Unit {
    override fun invoke(it: DtPage) {
        it.applyStyle("s52")
    }
}
