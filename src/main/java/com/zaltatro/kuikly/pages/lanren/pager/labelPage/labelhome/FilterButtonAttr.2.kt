/*
 * Sets the filter button's panel-open flag from the page state, so the button matches whether the
 * panel shows.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterButtonViewAttr

internal class FilterButtonAttr(private val ctx: LabelHomePage) : (FilterButtonViewAttr) -> Unit {
  override fun invoke(attr: FilterButtonViewAttr) {
    attr.setShowFilterPanel(LabelHomePage.readShowFilterPanel(ctx))
  }
}
