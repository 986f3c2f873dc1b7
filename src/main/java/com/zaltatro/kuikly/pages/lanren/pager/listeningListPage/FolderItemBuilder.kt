/*
 * Item body for the waterfall loop, adding one Image configured by FolderImage for each
 * recommended folder and forwarding the folder, its loop index and the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.data.ListeningList.RecommendFolder
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.Image

/** 每个推荐听单项 */
internal class FolderItemBuilder(private val page: ListeningListPage) :
    ((LoopDirectivesView<RecommendFolder>, RecommendFolder, Int, Int) -> Unit) {
    /**
     * The index is passed on to the reporting params, where it is shifted up by one.
     */
    override fun invoke(
        loop: LoopDirectivesView<RecommendFolder>,
        folder: RecommendFolder,
        index: Int,
        count: Int
    ) {
        loop.Image(FolderImage(folder, index, page))
    }
}
