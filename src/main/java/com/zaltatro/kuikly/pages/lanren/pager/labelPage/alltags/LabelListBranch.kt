/*
 * Supplies a ConditionView's branch content by adding a LabelList that LabelListBuilder configures
 * with the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelList
import com.tencent.kuikly.core.directives.ConditionView

class LabelListBranch(private val page: SearchLabelPage) : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.LabelList(LabelListBuilder(page))
    }
}
