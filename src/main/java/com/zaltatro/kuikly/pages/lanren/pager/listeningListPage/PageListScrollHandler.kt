/*
 * Copies each PageList scroll event's ScrollParams into page.scrollParams, replacing the previous
 * value so the page only holds the latest scroll state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.ScrollParams

/**
 *   PageList滚动事件处理器：同步滚动参数到页面实例
 *
 *   功能：
 *   • 接收ScrollParams并同步到页面的scrollParams
 * */
internal class PageListScrollHandler(
    private val page: ListeningListPage
) : (ScrollParams) -> Unit {
    override fun invoke(it: ScrollParams) {
        page.scrollParams = it
    }
}
