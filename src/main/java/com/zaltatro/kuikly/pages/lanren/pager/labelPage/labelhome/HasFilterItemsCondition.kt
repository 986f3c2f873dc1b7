/*
 * True when the page holds at least one filter head.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

// 是否有筛选项
internal class HasFilterItemsCondition(private val ctx: LabelHomePage) : () -> Any? {
  override fun invoke(): Any? {
    return LabelHomePage.readFilterHead(ctx).isNotEmpty()
  }
}
