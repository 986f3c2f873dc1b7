/*
 * Registers the retry handler on the error view's events; when it fires, NetworkErrorRetryAction
 * calls requestData on the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.ErrorViewEvent

internal class NetworkErrorEvent(private val page: PendingPaymentPage) : Function1<ErrorViewEvent, Unit> {
    override fun invoke(event: ErrorViewEvent) {
        event.onRetry(NetworkErrorRetryAction(page))
    }
}
