/*
 * Configures the scroller that holds the followed-announcer list. It applies ListScrollerAttr,
 * adds a footer refresh control except on iOS, and renders one cell for each item in the page's
 * observable list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.FooterRefresh
import com.tencent.kuikly.core.views.ScrollerView

/**
 * 主播列表Builder类
 * 构建主播列表的完整结构
 *
 * @param page 页面实例
 */
internal class AnnouncerListBuilder(
    private val page: LRBookshelfFollowPage
) : Function1<ScrollerView<*, *>, Unit> {

    override fun invoke(rootView: ScrollerView<*, *>) {
        rootView.attr(ListScrollerAttr(page))

        // Footer刷新Builder
        if(!page.pagerData.isIOS()) {
            rootView.FooterRefresh(FooterRefreshBuilder(page))
        }

        // 主播列表item
        rootView.vforIndex(
            AnnouncerListProvider(page),
            AnnouncerVforBuilder(page)
        )
    }
}
