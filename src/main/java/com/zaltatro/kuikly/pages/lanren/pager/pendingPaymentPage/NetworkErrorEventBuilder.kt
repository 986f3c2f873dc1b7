/*
 * Registers a NetworkErrorRetryAction for this page as the retry handler on the error view's event
 * object, so a retry event reaches that action.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.ErrorViewEvent

/**
 * 网络错误视图的事件 builder：注册 retry 回调。
 */
internal class NetworkErrorEventBuilder(
    private val page: PendingPaymentPage,
) : (ErrorViewEvent) -> Unit {

    override fun invoke(event: ErrorViewEvent) {
        event.retry(
            NetworkErrorRetryAction(page),
        )
    }
}
