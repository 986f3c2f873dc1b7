/*
 * Decides whether content is shown.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

// 是否有内容可显示：筛选项或资源项
internal class HasContentCondition(private val ctx: LabelHomePage) : () -> Any? {
  override fun invoke(): Any? {
    // The result is true when loading succeeded and filter heads exist, or whenever resource items
    // exist, whatever the load state.
    val loadState = LabelHomePage.readLoadItemState(ctx)
    // 加载成功后显示筛选项
    return (loadState == PageStateType.LOAD_SUCCESS && LabelHomePage.readFilterHead(ctx).isNotEmpty()) ||
      LabelHomePage.readResourceItems(ctx).isNotEmpty() // 或者有资源项
  }
}
