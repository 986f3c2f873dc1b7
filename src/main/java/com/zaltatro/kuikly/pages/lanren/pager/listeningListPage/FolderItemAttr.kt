/*
 * Configures a FoldersListView for one folder by copying the collection types and collection name
 * from the RecommendFolder2 item, then passing down the page's traceId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.view.FoldersListViewAttr

/**
 * 折叠项属性：初始化FoldersListView的属性
 *
 * 功能：
 * • 设置折叠类型、名称
 * • 传递traceId到子组件
 * */
internal class FolderItemAttr(
    private val item: RecommendFolder2,
    private val page: ListeningListPage
) : (FoldersListViewAttr) -> Unit {
    override fun invoke(attr: FoldersListViewAttr) {
        attr.setCollectionTypes(item.collectionTypes())
        attr.setCollectionName(item.collectionName())
        // The traceId is read from the page each time invoke runs, not captured when this object
        // is constructed.
        attr.setTraceId(page.traceId)
    }
}
