/*
 * Called by vforIndex once for each list entry, it wraps the announcer in a View that
 * AnnouncerCellBuilder fills.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

/**
 * 主播列表项构建器类
 * 构建主播列表项的视图
 *
 * @param page 页面实例
 */
internal class AnnouncerVforBuilder(
    private val page: LRBookshelfFollowPage
) : Function4<
        LoopDirectivesView<AnnouncerInfo>,
        AnnouncerInfo,
        Int,
        Int,
        Unit
        > {
    override fun invoke(
        view: LoopDirectivesView<AnnouncerInfo>,
        announcer: AnnouncerInfo,
        index: Int,
        subIndex: Int
    ) {
        // index and subIndex are ignored, so a cell's content depends only on the announcer and
        // the page.
        view.View(AnnouncerCellBuilder(announcer, page))
    }
}
