/*
 * Builds the fixed part of the hover container with an empty attribute block, then a filter panel
 * list and a filter button. The list comes before the button, and the page is passed to both.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterButton
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelList
import com.tencent.kuikly.core.views.DivView

internal class HoverFilterPanelView(private val page: LabelHomePage) : (DivView) -> Unit {
  override fun invoke(view: DivView) {
    view.attr {
    }
    view.FilterPanelList(HoverFilterPanelListContent(page))
    view.FilterButton(HoverFilterButtonContent(page))
  }
}
