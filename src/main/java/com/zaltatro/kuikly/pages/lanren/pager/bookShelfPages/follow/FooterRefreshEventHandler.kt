/*
 * Subscribes to the footer's refresh state changes and hands each new state to
 * RefreshStateHandler, which decides whether to act on it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefreshEvent

/**
 * 刷新事件处理类
 * 处理刷新状态变化
 *
 * @param page 页面实例
 */
internal class FooterRefreshEventHandler(
    private val page: LRBookshelfFollowPage
) : Function1<FooterRefreshEvent, Unit> {
    override fun invoke(event: FooterRefreshEvent) {
        event.refreshStateDidChange(RefreshStateHandler(page))
    }
}
