/*
 * Builds one row of the label dynamic list and tells the row builder whether it starts a new
 * group.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.LazyLoopDirectivesView

internal class LabelDynamicLoopBlock(
    private val page: LRBookshelfFollowPage
) : (LazyLoopDirectivesView<BookshelfDynamic>, BookshelfDynamic, Int, Int) -> Unit {
    override fun invoke(loop: LazyLoopDirectivesView<BookshelfDynamic>, dynamicInfo: BookshelfDynamic, index: Int, count: Int) {
        var isFirstOfGroup = true
        if (index != 0) {
            // A new group starts when the key differs from the previous item's
            val previous = page.labelDynamicListOf[index - 1]
            isFirstOfGroup = DiffKeyProvider.keyOf(dynamicInfo.groupValue()) != DiffKeyProvider.keyOf(previous.groupValue())
        }
        // Index 0 always counts as first of its group and as the list's first row; the constant 2
        // is the same one LabelNoDynamicBlock passes.
        page.buildDynamicItemOf(dynamicInfo, 2, isFirstOfGroup, index == 0).invoke(loop)
    }
}
