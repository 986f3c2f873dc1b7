/*
 * Selecting a music item outside edit mode turns editing on, marks that item selected and sets the
 * page's count to one; while already editing, it does nothing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfMusicModel

internal class MusicSelectHandler(private val page: LRBookshelfCollectPage) : (LRBookshelfMusicModel) -> Unit {
    override fun invoke(it: LRBookshelfMusicModel) {
        if (!page.isEditing) {
            // 进入编辑态
            page.setEditing(true)
            // 选中当前项
            it.selected = true
            page.updateSelectedCountOf(1)
        }
    }
}
