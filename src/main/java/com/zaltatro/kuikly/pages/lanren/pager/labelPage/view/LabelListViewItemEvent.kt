/*
 * Wires each row's click to a LabelListViewItemClick built from the same list view and item,
 * opening LabelHomePage with its id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.views.DivEvent

internal class LabelListViewItemEvent(val ctx: LabelListView, val item: LabelItem?): (DivEvent) -> Unit{
    override fun invoke(event: DivEvent) {
        event.click(LabelListViewItemClick(ctx, item))
    }

}
