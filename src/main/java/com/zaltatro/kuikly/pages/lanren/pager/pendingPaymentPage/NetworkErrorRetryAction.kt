/*
 * Keeps the page reference so that each onRetry firing from the error view triggers a new
 * requestData call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

/**
 * retry 回调：以默认参数重新请求页面数据。
 */
internal class NetworkErrorRetryAction(
    private val page: PendingPaymentPage,
) : () -> Unit {

    override fun invoke() {
        page.requestData()
    }
}
