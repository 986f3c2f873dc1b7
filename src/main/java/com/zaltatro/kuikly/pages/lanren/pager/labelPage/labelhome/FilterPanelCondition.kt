/*
 * Content shown when the condition holds: one filter panel list configured from the page's filter
 * heads and selection.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelList
import com.tencent.kuikly.core.directives.ConditionView

internal class FilterPanelCondition(private val ctx: LabelHomePage) : (ConditionView) -> Unit {
  override fun invoke(condition: ConditionView) {
    condition.FilterPanelList(FilterPanelBuilder(ctx))
  }
}
