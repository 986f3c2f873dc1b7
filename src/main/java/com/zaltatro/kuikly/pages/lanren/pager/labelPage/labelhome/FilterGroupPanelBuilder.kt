/*
 * Connects a filter panel view to its attribute setup, carrying the group, its index and the page
 * through to FilterGroupPanelAttr unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelView

internal class FilterGroupPanelBuilder(
  private val item: FilterGroup,
  private val index: Int,
  private val page: LabelHomePage,
) : (FilterPanelView) -> Unit {
  override fun invoke(panel: FilterPanelView) {
    panel.attr(FilterGroupPanelAttr(item, index, page))
  }
}
