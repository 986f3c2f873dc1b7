package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views.PendingPayNavigationBarAttr
import com.zaltatro.kuikly.pages.lanren.view.status.PageState

internal class PendingPaymentPageNavBarAttrBlock(private val ctx: PendingPaymentPage) : (PendingPayNavigationBarAttr) -> Unit {
    override fun invoke(it: PendingPayNavigationBarAttr) {
        // The nav bar spans the full page width, the same pageViewWidth used by the list and top
        // image.
        it.width(ctx.pageData.pageViewWidth)
        // Cancel is only offered for an unpaid order on a successfully loaded page
        it.showCancel(ctx.payStatus == 0 && ctx.pageState == PageState.SUCCESS.value)
    }
}
