/*
 * Lays out the followed labels with the shared LabelListAttr, then repeats LabelItemLoop once for
 * each label from LabelListProvider.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.DivView

internal class LabelListBlock(
    private val page: LRBookshelfFollowPage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LabelListAttr)
        view.vforIndex(LabelListProvider(page), LabelItemLoop(page))
    }
}
