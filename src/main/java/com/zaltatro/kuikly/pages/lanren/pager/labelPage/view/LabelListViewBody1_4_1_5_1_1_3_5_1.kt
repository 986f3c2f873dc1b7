/*
 * Text view builder that only forwards item and ctx to the attribute styler, which sets the counts
 * text and its look.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.views.TextView

//关注人数和资源数
internal class LabelListViewBody1_4_1_5_1_1_3_5_1(
    private val item: LabelItem?,
    private val ctx: LabelListView
) : Function1<TextView, Unit> {

    override fun invoke(view: TextView) {
        view.attr(LabelListViewBody1_4_1_5_1_1_3_5_1_1(item, ctx))
    }
}
