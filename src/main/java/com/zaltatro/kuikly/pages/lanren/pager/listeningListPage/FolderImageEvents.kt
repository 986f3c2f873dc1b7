/*
 * Wires a folder image's click to OpenFolderClick, passing the page and the folder's id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.data.ListeningList.RecommendFolder
import com.tencent.kuikly.core.views.ImageEvent

/** FolderImage events */
internal class FolderImageEvents(
    private val folder: RecommendFolder,
    private val page: ListeningListPage,
) : ((ImageEvent) -> Unit) {
    override fun invoke(event: ImageEvent) {
        // The id is read here, so the click handler holds the Long value rather than the folder
        // object.
        val folderId = folder.folder_Id
        event.click(OpenFolderClick(page, folderId))
    }
}
