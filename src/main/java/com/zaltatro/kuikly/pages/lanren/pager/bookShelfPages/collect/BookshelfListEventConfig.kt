/*
 * Routes the list's selection changes, load-more requests and open-music taps to handlers obtained
 * from the page, so the list's behaviour is decided by the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListViewEvent

/**
 * Config for LRBookshelfMusicListViewEvent。
 */
internal class BookshelfListEventConfig(private val page: LRBookshelfCollectPage) : (LRBookshelfMusicListViewEvent) -> Unit {
    override fun invoke(event: LRBookshelfMusicListViewEvent) {
        event.onSelectedChanged(page.selectedChangedHandler())
        event.loadMore(page.loadMoreHandler())
        event.openMusic(page.openMusicHandler())
    }
}
