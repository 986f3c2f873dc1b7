/*
 * The body of the item-list branch: it loops over ItemListData with the index-aware vforIndex and
 * builds each row through LabelItemLoopBuilder for the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vforIndex

class ItemListVifBuilder(
    private val ctx: LabelHomePage
) : (ConditionView) -> Unit {
    override fun invoke(view: ConditionView) {
        view.vforIndex(ItemListData(ctx), LabelItemLoopBuilder(ctx))
    }
}
