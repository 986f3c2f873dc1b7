/*
 * Configures a NetworkErrorView by applying the shared NetworkErrorAttr settings and then
 * attaching events through NetworkErrorEventBuilder, which passes the same page on to the retry
 * action.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

/**
 * 网络错误视图 builder：设置静态属性并挂载事件。
 */
internal class NetworkErrorViewBuilder(
    private val page: PendingPaymentPage,
) : (NetworkErrorView) -> Unit {

    override fun invoke(view: NetworkErrorView) {
        view.attr(NetworkErrorAttr)
        view.event(
            NetworkErrorEventBuilder(page),
        )
    }
}
