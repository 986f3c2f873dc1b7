/*
 * Fills one filter panel in a list with its group's heads, its position and the selection stored
 * for that position.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterHead
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelViewAttr

internal class FilterGroupAttr(
  private val item: FilterGroup,
  private val index: Int,
  private val ctx: LabelHomePage
) : (FilterPanelViewAttr) -> Unit {
  override fun invoke(attr: FilterPanelViewAttr) {
    attr.marginTop(10f)
    attr.flex(1f)
    // When heads is null nothing is added, and the panel's filterList keeps whatever it held
    // before.
    val heads: List<FilterHead>? = item.filterHeads()
    attr.setFilterIndex(index)
    if (heads != null) {
      attr.filterList.addAll(heads)
    }
    // The selection is looked up by the same position as the group, so the page's selection
    // entries must stay aligned with the groups.
    val selected = LabelHomePage.readFilterSelectIndices(ctx)[index]
    attr.setSelected(selected)
  }
}
