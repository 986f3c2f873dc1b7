/*
 * Passes each music list view ref it receives to the collect page through setMusicListRefOf.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListView
import com.tencent.kuikly.core.base.ViewRef

internal class MusicListRefHandler(private val page: LRBookshelfCollectPage) : (ViewRef<LRBookshelfMusicListView>) -> Unit {
    override fun invoke(it: ViewRef<LRBookshelfMusicListView>) {
        page.setMusicListRefOf(it)
    }
}
