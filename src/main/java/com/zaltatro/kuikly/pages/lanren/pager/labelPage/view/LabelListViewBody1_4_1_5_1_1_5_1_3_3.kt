/*
 * Branch body adding one text child styled by the stateless plus-sign styler; it needs no item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

internal object LabelListViewBody1_4_1_5_1_1_5_1_3_3 : Function1<ConditionView, Unit> {

    override fun invoke(view: ConditionView) {
        view.Text(LabelListViewBody1_4_1_5_1_1_5_1_3_3_1)
    }
}
