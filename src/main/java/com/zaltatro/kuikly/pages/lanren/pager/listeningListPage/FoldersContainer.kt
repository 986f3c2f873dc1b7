/*
 * Builds the recommended folder area by applying the centered, filling, themed style and then
 * nesting a WaterfallList set up by WaterfallFoldersBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.WaterfallList

/** 推荐听单容器：居中填充 + 瀑布流 */
internal class FoldersContainer(private val page: ListeningListPage) : ((DivView) -> Unit) {
    override fun invoke(container: DivView) {
        container.attr(CenteredFillAttr)
        container.WaterfallList(WaterfallFoldersBuilder(page))
    }
}
