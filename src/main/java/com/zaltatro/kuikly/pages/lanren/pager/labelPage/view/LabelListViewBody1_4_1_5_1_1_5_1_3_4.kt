/*
 * Text builder for the follow button label; all status handling lives in the attribute styler it
 * creates per item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.views.TextView

internal class LabelListViewBody1_4_1_5_1_1_5_1_3_4(
    private val item: LabelItem?
) : Function1<TextView, Unit> {

    override fun invoke(view: TextView) {

        // 关注文字
        view.attr(LabelListViewBody1_4_1_5_1_1_5_1_3_4_1(item))
    }
}
