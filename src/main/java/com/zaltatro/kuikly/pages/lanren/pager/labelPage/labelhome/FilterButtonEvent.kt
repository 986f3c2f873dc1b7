/*
 * Registers a click handler on the filter button that flips the page's show-filter-panel flag on
 * each tap.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterButtonViewEvent

internal class FilterButtonEvent(private val ctx: LabelHomePage) : (FilterButtonViewEvent) -> Unit {
  override fun invoke(event: FilterButtonViewEvent) {
    event.click(FilterButtonToggle(ctx))
  }
}
