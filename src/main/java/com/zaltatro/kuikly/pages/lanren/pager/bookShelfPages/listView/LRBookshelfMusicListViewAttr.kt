package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfMusicModel

/** What a bookshelf music list shows: its songs, its layout, and its loading, empty and end states. */
class LRBookshelfMusicListViewAttr : ComposeAttr() {
    val musicList by observableList<LRBookshelfMusicModel>()
    var column by observable(1)
    var itemSpacing by observable(0f)
    var lineSpacing by observable(0f)
    var itemHeight by observable(64f)
    var contentWidth by observable(0f)
    var isRequesting by observable(false)
    var hasMore by observable(false)
    var hasFooterTip by observable(true)
    var footerText by observable("")
    var showEmptyState by observable(false)
    var emptyHeight by observable(300f)
    var emptyText by observable("")
    var loading by observable(false)
    /** Where the player is opened from (3: the history, which also sends the list's length). */
    var from by observable(0)
    var srcTitle by observable("")
    var srcSubTitle by observable("")
}

/** What a bookshelf music list asks of its page: the next page, and the selection as it changes. */
class LRBookshelfMusicListViewEvent : ComposeEvent() {
    var onItemSelect: (LRBookshelfMusicModel) -> Unit = {}
    var onLoadMore: suspend () -> Unit = {}
    var selectedChangedHandler: (Int) -> Unit = {}
}

fun ViewContainer<*, *>.LRBookshelfMusicList(init: LRBookshelfMusicListView.() -> Unit) =
    addChild(LRBookshelfMusicListView(), init)
