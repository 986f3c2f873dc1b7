/*
 * Condition that holds while the page's hover flag is false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

internal class NotHoverCondition(private val ctx: LabelHomePage) : () -> Any? {
  override fun invoke(): Any? {
    return !LabelHomePage.readHover(ctx)
  }
}
