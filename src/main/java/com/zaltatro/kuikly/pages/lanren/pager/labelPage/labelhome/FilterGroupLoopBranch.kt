/*
 * Fills an if-branch by looping over the page's filter groups, passing each group's index along so
 * every panel can be rendered per group.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vforIndex

internal class FilterGroupLoopBranch(private val page: LabelHomePage) : (ConditionView) -> Unit {
  override fun invoke(vif: ConditionView) {
    vif.vforIndex(FilterGroupsSource(page), FilterGroupLoopBuilder(page))
  }
}
