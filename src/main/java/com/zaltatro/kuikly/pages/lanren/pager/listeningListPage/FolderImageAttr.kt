/*
 * Lays out one folder cover as a flexible, 100-high tile with rounded corners showing the folder's
 * head picture, and attaches reporting data to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.data.ListeningList.RecommendFolder
import com.tencent.kuikly.core.views.ImageAttr

/** FolderImage attr */
internal class FolderImageAttr(
    private val folder: RecommendFolder,
    private val index: Int,
) : ((ImageAttr) -> Unit) {
    override fun invoke(image: ImageAttr) {
        image.flex(1f)
        image.margin(7f)
        image.height(100f)
        image.src(folder.head_Pic)
        image.borderRadius(5f)
        // Reporting is set on each image, so each tile carries its own folder and position.
        image.dtElement(FolderElementConfig(folder, index))
    }
}
