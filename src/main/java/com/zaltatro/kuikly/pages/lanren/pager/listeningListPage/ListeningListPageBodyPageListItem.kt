/*
 * Per-item builder for the page-list loop. For each RecommendFolder2 it adds a wrapper View whose
 * content comes from ListeningListPageBodyPageListItemView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

internal class ListeningListPageBodyPageListItem(val page: ListeningListPage) : (LoopDirectivesView<RecommendFolder2>, RecommendFolder2, Int, Int) -> Unit {
    /**
     * The index and count supplied by the loop are not used, so each item renders only from its
     * own data.
     */
    override fun invoke(vfor_listItemView: LoopDirectivesView<RecommendFolder2>, vfor_item: RecommendFolder2, vfor_index: Int, vfor_count: Int) {
        vfor_listItemView.View(ListeningListPageBodyPageListItemView(vfor_item, page))
    }
}
