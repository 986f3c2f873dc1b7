/*
 * Condition that returns the page's show-filter-panel flag unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

internal class ShowPanelCondition(private val ctx: LabelHomePage) : () -> Any? {
  override fun invoke(): Any? {
    return LabelHomePage.readShowFilterPanel(ctx)
  }
}
