/*
 * Loads a folder's resources, puts the folder at the head of the other-folder list unless its id
 * is already there, then recounts.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfListenFolderModel

/**
 * 添加收藏夹到列表 + 去重 + 刷新
 */
suspend fun addFolderToList(
    page: LRBookshelfCollectBookPage,
    folderModel: LRBookshelfListenFolderModel,
    folderCount: Int,
) {
    page.viewModel.populateFolderResources(
        folderListId = folderModel.id,
        userId = page.userManager.getUserId(),
        folderModel = folderModel,
        sourceCount = folderCount,
    )
    val exists = page.viewModel.otherFolderList.any {
        it.folder_id == folderModel.id
    }
    // A folder whose id is already listed keeps its position; a new one goes first.
    if (!exists) {
        page.viewModel.otherFolderList.add(0, folderModel)
    }
    page.viewModel.refreshCounts()
}
