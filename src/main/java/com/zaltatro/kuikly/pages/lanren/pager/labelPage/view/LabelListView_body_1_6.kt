/*
 * Places a NoDataNew view in the given condition branch and configures it with
 * LabelListView_body_1_6_1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.directives.ConditionView

internal object LabelListView_body_1_6: (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.NoDataNew(LabelListView_body_1_6_1)
    }
}
