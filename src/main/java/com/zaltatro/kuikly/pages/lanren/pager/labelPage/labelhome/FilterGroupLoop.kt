/*
 * Loop body for the filter groups: for each group it adds a filter panel list built from that
 * group and its position.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelList
import com.tencent.kuikly.core.directives.LoopDirectivesView

internal class FilterGroupLoop(private val ctx: LabelHomePage) :
  (LoopDirectivesView<FilterGroup>, FilterGroup, Int, Int) -> Unit {
  override fun invoke(loop: LoopDirectivesView<FilterGroup>, item: FilterGroup, index: Int, count: Int) {
    // The index passed on here is the key FilterGroupAttr uses to read this group's selection.
    loop.FilterPanelList(FilterGroupBuilder(item, index, ctx))
  }
}
