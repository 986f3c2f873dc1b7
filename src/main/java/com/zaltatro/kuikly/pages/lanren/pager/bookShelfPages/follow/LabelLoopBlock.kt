/*
 * Per-item body for the label loop: each label yields one child view whose content LabelItemBlock
 * builds from that label and the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

internal class LabelLoopBlock(private val page: LRBookshelfFollowPage) : (LoopDirectivesView<FollowLabel>, FollowLabel, Int, Int) -> Unit {
    override fun invoke(loopView: LoopDirectivesView<FollowLabel>, label: FollowLabel, index: Int, subIndex: Int) {
        loopView.View(LabelItemBlock(label, page))
    }
}
