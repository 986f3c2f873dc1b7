/*
 * Predicate that is true when a folder's folder_id equals the given id; a null id matches no
 * folder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.ILRBookshelfListenFolder

/**
 * 根据 folderId 匹配
 */
class FolderIdMatcher(private val folderId: Long?) : (ILRBookshelfListenFolder) -> Boolean {
    override fun invoke(it: ILRBookshelfListenFolder): Boolean {
        return folderId != null && it.folder_id == folderId
    }
}
