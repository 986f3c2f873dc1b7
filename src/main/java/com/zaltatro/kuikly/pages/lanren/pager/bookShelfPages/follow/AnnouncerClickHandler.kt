/*
 * Handles a tap on an announcer cell by asking the page's router to navigate to the ANNOUNCER_HOME
 * route for that announcer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

/**
 * 主播点击处理类
 * 处理主播项点击事件
 *
 * @param page 页面实例
 * @param announcer 主播信息
 */
internal class AnnouncerClickHandler(
    private val page: LRBookshelfFollowPage,
    private val announcer: AnnouncerInfo
) : Function1<ClickParams, Unit> {
    override fun invoke(clickParams: ClickParams) {
        // The click parameters are not used, and a null announcer id is passed to the router as
        // 0L.
        PageContextHelper.router(page).navigate(
            PT.ANNOUNCER_HOME,
            announcer.id ?: 0L
        )
    }
}
