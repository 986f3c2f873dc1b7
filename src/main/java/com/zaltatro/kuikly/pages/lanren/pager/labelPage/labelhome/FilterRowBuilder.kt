/*
 * Builds the filter row by styling it, then adding the panel, which shows only while the page is
 * not hovering.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterButton
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class FilterRowBuilder(private val ctx: LabelHomePage) : (DivView) -> Unit {
  override fun invoke(view: DivView) {
    view.attr(FilterRowAttr)
    view.vif(NotHoverCondition(ctx), FilterPanelCondition(ctx))
    // The filter button comes after the panel and has no condition, so it is added in every case.
    view.FilterButton(FilterButtonBuilder(ctx))
  }
}
