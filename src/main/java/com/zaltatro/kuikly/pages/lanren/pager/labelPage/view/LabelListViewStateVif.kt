/*
 * Renders the page-state view inside a condition branch, with content from a
 * LabelListViewStateContent built on the list view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.renderPageState
import com.tencent.kuikly.core.directives.ConditionView

internal class LabelListViewStateVif(val ctx: LabelListView) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        vif.renderPageState(LabelListViewStateContent(ctx))
    }
}
