/*
 * Configures the bookshelf list view with the ref and attr handlers the page supplies, plus an
 * event config that routes list events back to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListView

/**
 * Config for LRBookshelfMusicListView。
 */
internal class BookshelfListConfig(private val page: LRBookshelfCollectPage) : (LRBookshelfMusicListView) -> Unit {
    override fun invoke(listView: LRBookshelfMusicListView) {
        with(listView) {
            listView.ref(page.viewRefHandler())
        }
        listView.attr(page.attrHandler())
        listView.event(BookshelfListEventConfig(page))
    }
}
