/*
 * Supplies a fresh observable list holding the first row of the page's labels.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class LabelItemsProvider(
    private val ctx: LRBookshelfFollowPage,
) : () -> ObservableList<FollowLabel> {
    override fun invoke(): ObservableList<FollowLabel> {
        // Above six labels, the row takes half rounded up, so 7 gives 4, and six or fewer all fit
        // in this row.
        val maxOneRowItems = if (ctx.labelList.size > 6) (ctx.labelList.size + 1) / 2 else ctx.labelList.size
        val data = ctx.labelList.take(maxOneRowItems)
        return ObservableList<FollowLabel>().apply {
            diffUpdate(data, LabelDiffLambda)
        }
    }
}
