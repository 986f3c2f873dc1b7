/*
 * Hands the current folder item and the owning page to the folders-list attribute builder, so each
 * row renders from its own RecommendFolder2 data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.view.FoldersListView

internal class ListeningListPageBodyPageListItemFolders(val item: RecommendFolder2, val page: ListeningListPage) : (FoldersListView) -> Unit {
    override fun invoke(view_foldersListView: FoldersListView) {
        view_foldersListView.attr(ListeningListPageBodyPageListItemFoldersAttr(item, page))
    }
}
