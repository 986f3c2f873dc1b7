/*
 * Fills a label row's text column: container attributes, a text child, then a vif branch showing
 * the item name paired with a velse branch showing follow and resource counts.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class LabelListViewBody1_4_1_5_1_1_3(
    private val item: LabelItem?,
    private val ctx: LabelListView,
    private val index: Int
) : Function1<DivView, Unit> {

    override fun invoke(view: DivView) {
        view.attr(LabelListViewBody1_4_1_5_1_1_3_1)

        Text(view, LabelListViewBody1_4_1_5_1_1_3_2(item))

        // The velse below must directly follow this vif so the two act as one either-or pair.
        view.vif(LabelListViewBody1_4_1_5_1_1_3_3(ctx, index), LabelListViewBody1_4_1_5_1_1_3_4(item, ctx))

        // 关注人数和资源数
        view.velse(LabelListViewBody1_4_1_5_1_1_3_5(item, ctx))

    }

    private fun Text(view: DivView, init: LabelListViewBody1_4_1_5_1_1_3_2) {
        view.Text(init)
    }
}
