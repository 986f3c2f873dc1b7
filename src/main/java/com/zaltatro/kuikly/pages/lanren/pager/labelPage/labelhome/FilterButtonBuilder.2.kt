/*
 * Configures a filter button with an attribute setter and a click handler, both bound to the same
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterButtonView

internal class FilterButtonBuilder(private val ctx: LabelHomePage) : (FilterButtonView) -> Unit {
  override fun invoke(button: FilterButtonView) {
    button.attr(FilterButtonAttr(ctx))
    button.event(FilterButtonEvent(ctx))
  }
}
