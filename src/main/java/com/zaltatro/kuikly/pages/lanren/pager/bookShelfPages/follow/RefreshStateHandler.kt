/*
 * Calls page.openAnnouncerMoreOf only when the footer enters the REFRESHING state. Every other
 * state is ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefreshState

/**
 * 刷新状态处理类
 * 处理刷新状态变化
 *
 * @param page 页面实例
 */
internal class RefreshStateHandler(
    private val page: LRBookshelfFollowPage
) : Function1<FooterRefreshState, Unit> {
    override fun invoke(state: FooterRefreshState) {
        if (state == FooterRefreshState.REFRESHING) {
            // 底部刷新进行中时触发
            page.openAnnouncerMoreOf()
        }
    }
}
