/*
 * Branch body for the vif condition: when it holds, adds one text child whose attributes come from
 * the item-name styler, passing item and ctx through.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

internal class LabelListViewBody1_4_1_5_1_1_3_4(
    private val item: LabelItem?,
    private val ctx: LabelListView
) : Function1<ConditionView, Unit> {

    override fun invoke(view: ConditionView) {
        view.Text(LabelListViewBody1_4_1_5_1_1_3_4_1(item,ctx))
    }
}
