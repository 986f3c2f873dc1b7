/*
 * True only when the panel is closed and the page's hover flag is set.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

internal class HoverFallbackCondition(private val page: LabelHomePage) : () -> Any? {
  override fun invoke(): Any? {
    return page.showHoverFilterPanel.not() && page.hover
}
}
