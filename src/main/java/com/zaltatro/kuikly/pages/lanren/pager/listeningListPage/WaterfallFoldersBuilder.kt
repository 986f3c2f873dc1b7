/*
 * Fills the waterfall list by applying WaterfallListConfig and then looping over recommendFolders
 * with their indices, building each item with FolderItemBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.WaterfallListView

/** 推荐听单瀑布流列表 */
internal class WaterfallFoldersBuilder(private val page: ListeningListPage) : ((WaterfallListView) -> Unit) {
    override fun invoke(list: WaterfallListView) {
        list.attr(WaterfallListConfig(page))
        list.vforIndex(RecommendFoldersSource(page), FolderItemBuilder(page))
    }
}
