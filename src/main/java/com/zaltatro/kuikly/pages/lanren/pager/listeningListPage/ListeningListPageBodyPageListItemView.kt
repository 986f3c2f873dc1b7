/*
 * Builds the inner content of one page-list item. It styles the wrapper div with a shared
 * attribute object, then nests a FoldersList configured with this item and the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.view.FoldersList
import com.tencent.kuikly.core.views.DivView

internal class ListeningListPageBodyPageListItemView(val item: RecommendFolder2, val page: ListeningListPage) : (DivView) -> Unit {
    override fun invoke(view_listItemViewInnerView: DivView) {
        view_listItemViewInnerView.attr(ListeningListPageBodyPageListItemViewAttr)
        view_listItemViewInnerView.FoldersList(ListeningListPageBodyPageListItemFolders(item, page))
    }
}
