/*
 * Sizes the single filter panel to page width minus 100 and fills it with the page's filter heads
 * and current selection.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelViewAttr

internal class FilterPanelAttr(private val ctx: LabelHomePage) : (FilterPanelViewAttr) -> Unit {
  override fun invoke(attr: FilterPanelViewAttr) {
    // For example, a page 375 wide gives a panel 275 wide.
    attr.width(attr.pagerData.pageViewWidth - 100f)
    attr.filterList = LabelHomePage.readFilterHead(ctx)
    attr.setSelected(LabelHomePage.readFilterSelectIndex(ctx))
  }
}
