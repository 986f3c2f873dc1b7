/*
 * On a tab click, asks the PageList held in page.listRef to scroll to this tab's index; if the ref
 * or its view is null, the click has no effect.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.base.event.ClickParams

/**
 *   Tab项点击事件处理器：Tab项点击切换页面
 *
 *   功能：
 *   • 处理Tab项的点击事件
 *   • 点击后切换PageList到对应页面
 * */
internal class TabItemClickHandler(
    private val page: ListeningListPage,  /** 页面实例引用 */
    private val index: Int  /** Tab项索引 */
) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {  /** 点击参数 */
        page.listRef?.view?.scrollToPageIndex(index)  /** 切换到该索引 */
    }
}
