/*
 * Applies the per-group attributes to one filter panel, passing along the group, its position in
 * the loop and the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelView

internal class FilterGroupBuilder(
  private val item: FilterGroup,
  private val index: Int,
  private val ctx: LabelHomePage
) : (FilterPanelView) -> Unit {
  override fun invoke(panel: FilterPanelView) {
    panel.attr(FilterGroupAttr(item, index, ctx))
  }
}
