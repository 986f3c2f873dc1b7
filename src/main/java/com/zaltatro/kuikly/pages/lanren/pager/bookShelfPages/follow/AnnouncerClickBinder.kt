/*
 * Registers AnnouncerClickHandler as the click listener on a cell's DivEvent, passing the page and
 * announcer through to the handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivEvent

/**
 * 主播点击绑定类
 * 绑定主播点击事件处理器
 *
 * @param page 页面实例
 * @param announcer 主播信息
 */
internal class AnnouncerClickBinder(
    private val page: LRBookshelfFollowPage,
    private val announcer: AnnouncerInfo
) : Function1<DivEvent, Unit> {
    override fun invoke(view: DivEvent) {
        view.click(AnnouncerClickHandler(page, announcer))
    }
}
