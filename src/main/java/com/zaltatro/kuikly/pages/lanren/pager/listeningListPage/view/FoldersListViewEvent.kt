package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.view

import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewContainer

/** The folder list's events: a tapped folder opens itself. */
class FoldersListViewEvent : ComposeEvent()

/** The recommended folders of one collection, with paging. */
fun ViewContainer<*, *>.FoldersList(init: FoldersListView.() -> Unit) {
    addChild(FoldersListView(), init)
}
