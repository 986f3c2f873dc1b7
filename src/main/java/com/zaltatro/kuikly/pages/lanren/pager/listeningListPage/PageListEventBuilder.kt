/*
 * Wires PageList events to the page. Scroll events store their ScrollParams in page.scrollParams,
 * and page-index changes store the new index in page.pendingIndex, each through a fresh handler
 * bound to the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.PageListEvent

/**
 *   PageList事件构建器：注册PageList的事件处理器
 *
 *   功能：
 *   • 注册滚动事件，更新列表滚动参数
 *   • 注册页面索引变化事件，同步当前索引
 * */
internal class PageListEventBuilder(
    private val page: ListeningListPage  /** 页面实例引用 */
) : (PageListEvent) -> Unit {
    override fun invoke(event: PageListEvent) {
        event.scroll(PageListScrollHandler(page))
        event.pageIndexDidChanged(PageIndexChangedHandler(page))
    }
}
