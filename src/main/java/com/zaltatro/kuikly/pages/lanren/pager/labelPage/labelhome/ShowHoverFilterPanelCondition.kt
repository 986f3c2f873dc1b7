/*
 * Controls whether the looped filter groups are shown, based on the page's flag for the open hover
 * filter panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

internal class ShowHoverFilterPanelCondition(private val page: LabelHomePage) : () -> Any? {
  override fun invoke(): Any? {
    return page.showHoverFilterPanel
  }
}
