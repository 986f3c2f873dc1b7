/*
 * Loop body for the followed labels: for each FollowLabel it adds one View built by LabelItemView,
 * and ignores index and count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

internal class LabelItemLoop(
    private val page: LRBookshelfFollowPage
) : (LoopDirectivesView<FollowLabel>, FollowLabel, Int, Int) -> Unit {
    override fun invoke(loop: LoopDirectivesView<FollowLabel>, label: FollowLabel, index: Int, count: Int) {
        loop.View(LabelItemView(label, page))
    }
}
