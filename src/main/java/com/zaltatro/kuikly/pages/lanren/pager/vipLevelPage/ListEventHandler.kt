/*
 * Attaches the list's scroll and content-size callbacks. Scroll parameters go to
 * page.onListScroll, and content height changes go through ListContentSizeHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.ListEvent

/**
 * List 事件处理器
 */
internal class ListEventHandler(private val page: VipLevelPage) : (ListEvent) -> Unit {
    override fun invoke(event: ListEvent) {
        // 列表滚动事件
        event.scroll(ListScrollHandler(page))

        // 监听内容视图实际尺寸变化
        event.contentSizeChanged(ListContentSizeHandler(page))
    }
}
