/*
 * Sets up the list's footer refresh control. It keeps the view reference through FooterRefreshRef,
 * applies the shared FooterRefreshAttr instance, and sends refresh events on to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefreshView

/**
 * Footer刷新Builder类
 * 配置列表底部刷新组件
 *
 * @param page 页面实例
 */
internal class FooterRefreshBuilder(
    private val page: LRBookshelfFollowPage
) : Function1<FooterRefreshView, Unit> {
    override fun invoke(view: FooterRefreshView) {
        with(view) { ref(FooterRefreshRef(page)) }
        view.attr(FooterRefreshAttr.instance)
        view.event(FooterRefreshEventHandler(page))
    }
}
