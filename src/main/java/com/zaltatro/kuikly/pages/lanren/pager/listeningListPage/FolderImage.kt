/*
 * Configures one folder image with attributes from FolderImageAttr and click handling from
 * FolderImageEvents. The folder and index feed the attributes, and the page feeds navigation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.data.ListeningList.RecommendFolder
import com.tencent.kuikly.core.views.ImageView

/** FolderImage 封装 */
internal class FolderImage(
    private val folder: RecommendFolder,
    private val index: Int,
    private val page: ListeningListPage,
) : ((ImageView) -> Unit) {
    override fun invoke(image: ImageView) {
        image.attr(FolderImageAttr(folder, index))
        image.event(FolderImageEvents(folder, page))
    }
}
