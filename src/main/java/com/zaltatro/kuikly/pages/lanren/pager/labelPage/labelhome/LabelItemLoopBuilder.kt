/*
 * The per-element body of the vforIndex loop: it receives each LabelItem2 together with its index
 * and the list count, and emits one row view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

class LabelItemLoopBuilder(
    private val ctx: LabelHomePage
) : (LoopDirectivesView<LabelItem2>, LabelItem2, Int, Int) -> Unit {
    override fun invoke(
        view: LoopDirectivesView<LabelItem2>,
        item: LabelItem2,
        index: Int,
        count: Int
    ) {
        // The index and count are unused here, so each row depends only on its item and the page.
        view.View(LabelItemDivBuilder(ctx, item))
    }
}
