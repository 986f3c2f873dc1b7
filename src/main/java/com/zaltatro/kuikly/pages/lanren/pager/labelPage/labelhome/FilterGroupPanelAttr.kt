/*
 * Sets up a single filter group's panel: its spacing and flex, its group index, its option list
 * and the option the page records as selected for it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelViewAttr

internal class FilterGroupPanelAttr(
  private val item: FilterGroup,
  private val index: Int,
  private val page: LabelHomePage,
) : (FilterPanelViewAttr) -> Unit {
  override fun invoke(attr: FilterPanelViewAttr) {
    attr.marginTop(10f)
    attr.flex(1f)
    val filterItems = item.items
    attr.filterIndex = index
    // A group whose items are null leaves filterList as it is rather than failing.
    if (filterItems != null) {
      attr.filterList.addAll(filterItems)
    }
    // The selection is looked up by the same loop index stored in filterIndex, so both refer to
    // the same group.
    attr.selected = page.filterSelectIndices[index]
  }
}
