/*
 * Fills the pending-payment list with its attributes, pull-to-refresh, a text row, three plain
 * item views, the payment section and the banner, each builder bound to the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views.pendingPaymentSection
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class PendingPaymentList(private val page: PendingPaymentPage) : Function1<ListView<*, *>, Unit> {
    override fun invoke(view: ListView<*, *>) {
        view.attr(PendingPaymentListAttr(page))
        // Children appear in the order they are added here, so reordering these calls changes the
        // order of the list's rows.
        view.Refresh(PendingPaymentRefresh(page))
        view.Text(PendingPaymentText(page))
        view.View(PendingPaymentItemA(page))
        view.View(PendingPaymentItemB(page))
        view.pendingPaymentSection(PendingPaymentSection(page))
        view.View(PendingPaymentItemC(page))
        view.View(BannerDiv(page))
    }
}
