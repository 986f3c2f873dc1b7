/*
 * Applies NetworkErrorAttrInit and passes the page reference down so that the retry handler can
 * reach it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

/**
 * 网络错误视图初始化
 */
internal class NetworkErrorViewInit(private val page: OrderRecordPage) : (NetworkErrorView) -> Unit {
    override fun invoke(networkErrorView: NetworkErrorView) {
        networkErrorView.attr(NetworkErrorAttrInit(page))
    }
}
