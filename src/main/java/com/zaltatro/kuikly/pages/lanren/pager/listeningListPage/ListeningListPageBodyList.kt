/*
 * Builds the list body. It applies the list attributes and attaches a Refresh header, then adds
 * three conditional branches chained as if/else-if. Two of those branches are chosen by the view
 * model's page state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.Refresh

internal class ListeningListPageBodyList(val page: ListeningListPage) : (ListView<*, *>) -> Unit {
    override fun invoke(view_listView: ListView<*, *>) {
        view_listView.attr(ListeningListPageBodyAttr)
        view_listView.Refresh(ListeningListPageBodyRefresh(page))
        // The branches are order-dependent: a velseif extends the condition before it, so
        // reordering these calls changes which branch wins.
        view_listView.vif(ListeningListPageBodyVifCondition(page), ListeningListPageBodyVifContent(page))
        view_listView.velseif(ListeningListPageBodyVelseifCondition(page), ListeningListPageBodyVelseifContent(page))
        view_listView.velseif(ListeningListPageBodyEmptyCondition(page), ListeningListPageBodyEmptyContent)
    }
}
