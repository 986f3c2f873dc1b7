/*
 * Stateless singleton that centers the refresh header's content on both axes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.RefreshAttr

internal object PendingPaymentPageRefreshAttrBlock : (RefreshAttr) -> Unit {
    override fun invoke(it: RefreshAttr) {
        it.allCenter()
    }
}
