/*
 * Wires a resource list view to the history page by storing its ref, taking its attributes from
 * ResourceListAttrHandler and sending its events to ResourceListEventHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceListView

/**
 * 历史页配置资源列表区域，聚合 ref、attr 和事件回调。
 */
internal class ResourceListConfigHandler(
    private val page: LRBookshelfHistoryPage
) : (LRBookshelfResourceListView) -> Unit {
    override fun invoke(view: LRBookshelfResourceListView) {
        view.ref(view, ResourceListRefHandler(page))
        view.attr(ResourceListAttrHandler(page))
        view.event(ResourceListEventHandler(page))
    }
}
