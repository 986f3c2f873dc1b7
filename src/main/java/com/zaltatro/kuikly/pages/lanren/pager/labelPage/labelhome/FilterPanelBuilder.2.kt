/*
 * Applies the single-panel attributes, width, heads and selection, to a filter panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelView

internal class FilterPanelBuilder(private val ctx: LabelHomePage) : (FilterPanelView) -> Unit {
  override fun invoke(panel: FilterPanelView) {
    panel.attr(FilterPanelAttr(ctx))
  }
}
