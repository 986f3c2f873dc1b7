/*
 * Tags a recommended folder's element for reporting with the type collection_folder and a
 * parameter map built from the folder and its position.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.data.ListeningList.RecommendFolder

/** dtElement 上报参数 */
internal class FolderElementConfig(
    private val folder: RecommendFolder,
    private val index: Int,
) : ((DtElement) -> Unit) {
    override fun invoke(element: DtElement) {
        element.type("collection_folder")
        // The position is one-based, so loop index 0 reports lr_pos 1 and index 4 reports 5, while
        // the source title is a fixed string.
        element.params(
            mapOf(
                "lr_element_val" to folder.user_Id, "lr_pos" to index + 1,
                "lr_src_title" to "推荐听单", "lr_collect_name" to folder.name_,
            ),
        )
    }
}
