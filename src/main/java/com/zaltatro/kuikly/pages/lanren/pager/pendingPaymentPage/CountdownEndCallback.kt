/*
 * Callback object that forwards the end of the countdown to the page's onCountdownEnd.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

/**
 * 页面创建时注册的倒计时结束回调。
 */
internal class CountdownEndCallback(
    private val page: PendingPaymentPage,
) : () -> Unit {

    override fun invoke() {
        page.onCountdownEnd()
    }
}
