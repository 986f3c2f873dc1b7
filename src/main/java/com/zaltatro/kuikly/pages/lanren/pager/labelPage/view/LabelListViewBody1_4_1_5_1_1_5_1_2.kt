/*
 * Event setup for the follow button: registers one click handler built with this row's item, ctx
 * and index, which does the login check and toggle.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.views.DivEvent

//关注按钮
internal class LabelListViewBody1_4_1_5_1_1_5_1_2(
    private val item: LabelItem?,
    private val ctx: LabelListView,
    private val index: Int
) : Function1<DivEvent, Unit> {

    override fun invoke(btn: DivEvent) {

        // 关注按钮

        btn.click(LabelListViewBody1_4_1_5_1_1_5_1_2_1(item, ctx,index))

    }
}
