/*
 * Renders one filter panel list for each filter group in the loop, handing the group, its index
 * and the page to the panel builder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelList
import com.tencent.kuikly.core.directives.LoopDirectivesView

internal class FilterGroupLoopBuilder(private val page: LabelHomePage) : (LoopDirectivesView<FilterGroup>, FilterGroup, Int, Int) -> Unit {
  /**
   * The index is passed on so the panel can read this group's entry in the page's selection state.
   */
  override fun invoke(vforIndex: LoopDirectivesView<FilterGroup>, item: FilterGroup, index: Int, position: Int) {
    vforIndex.FilterPanelList(FilterGroupPanelBuilder(item, index, page))
  }
}
