/*
 * Branch body for the velse case: adds a single text child and hands item and ctx to the styler
 * that writes the counts line.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

//关注人数和资源数
internal class LabelListViewBody1_4_1_5_1_1_3_5(
    private val item: LabelItem?,
    private val ctx: LabelListView
) : Function1<ConditionView, Unit> {

    override fun invoke(view: ConditionView) {
        view.Text(LabelListViewBody1_4_1_5_1_1_3_5_1(item,ctx))
    }
}
