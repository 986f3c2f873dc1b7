/*
 * Starts batch mode from a long press on a music item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfMusicModel

/**
 * 长按音乐时若未处于批量模式，则进入批量模式并选中该音乐。
 */
internal class MusicLongPressHandler(
    private val page: LRBookshelfHistoryPage
) : (LRBookshelfMusicModel) -> Unit {
    override fun invoke(music: LRBookshelfMusicModel) {
        // Acts only outside batch mode, so a long press during batch mode changes nothing; the
        // pressed item is selected and the count is set to 1 rather than added.
        if (page.isBatchMode().not()) {
            page.setBatchMode(true)
            music.selected = true
            page.updateSelectionState(1)
        }
    }
}
