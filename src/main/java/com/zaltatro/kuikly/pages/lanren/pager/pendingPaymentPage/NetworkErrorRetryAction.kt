package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

internal class NetworkErrorRetryAction(private val page: PendingPaymentPage) : Function0<Unit> {
    override fun invoke() {
        // Retry reloads all page data rather than a single section.
        page.loadPageData()
    }
}
