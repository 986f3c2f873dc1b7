/*
 * Configures the paged list. It sets the attributes, registers a reference to the view with the
 * page, and attaches the event handlers. Finally it repeats one item for each element of the
 * page-supplied data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.PageListView

internal class ListeningListPageBodyVifPageList(val page: ListeningListPage) : (PageListView<*, *>) -> Unit {
    override fun invoke(view_pageListView: PageListView<*, *>) {
        view_pageListView.attr(ListeningListPageBodyPageListAttr(page))
        // The ref lets the page reach this PageListView after it is built.
        view_pageListView.ref(view_pageListView, ListeningListPageBodyPageListRef(page))
        view_pageListView.event(ListeningListPageBodyPageListEvent(page))
        // vforIndex passes each element of the data to ListeningListPageBodyPageListItem along
        // with its index.
        view_pageListView.vforIndex(ListeningListPageBodyPageListData(page), ListeningListPageBodyPageListItem(page))
    }
}
