/*
 * When its condition holds, this branch renders the hover container and fills it through
 * HoverContent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Hover

internal class HoverVisibleBranch(private val page: LabelHomePage) : (ConditionView) -> Unit {
  override fun invoke(vif: ConditionView) {
    vif.Hover(HoverContent(page))
  }
}
