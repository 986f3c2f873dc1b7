/*
 * Gives the network error view a 229f top margin and a title, and wires its retry button to
 * RetryAction.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2

/**
 * 网络错误属性初始化
 */
internal class NetworkErrorAttrInit(private val page: OrderRecordPage) : (NetworkErrorViewAttr2) -> Unit {
    override fun invoke(networkErrorAttr: NetworkErrorViewAttr2) {
        networkErrorAttr.marginTop(229f)
        networkErrorAttr.title("")
        // A new RetryAction bound to the same page is created on each invocation, so a tap reloads
        // that page's list.
        networkErrorAttr.onRetryClick(RetryAction(page))
    }
}
