/*
 * Gives vforIndex the page's observable announcer list, so changes to that list are reflected in
 * the rendered cells.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * 主播列表提供者类
 * 提供主播列表数据
 *
 * @param page 页面实例
 */
internal class AnnouncerListProvider(
    private val page: LRBookshelfFollowPage
) : Function0<ObservableList<AnnouncerInfo>> {
    override fun invoke(): ObservableList<AnnouncerInfo> = page.getAnnouncerListOf()
}
