/*
 * Supplies a new observable list holding the first half of the page's labels, filled through a
 * diff that matches items by id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class LabelObservableListProvider(private val page: LRBookshelfFollowPage) : () -> ObservableList<FollowLabel> {
    override fun invoke(): ObservableList<FollowLabel> {
        // (size + 1) / 2 rounds up, so 7 labels keep 4, 6 keep 3 and 0 keep 0.
        val labels = page.labelListOf().take((page.labelListOf().size + 1) / 2)
        val list = ObservableList<FollowLabel>()
        list.diffUpdate(labels, LabelDiffComparator)
        return list
    }
}
