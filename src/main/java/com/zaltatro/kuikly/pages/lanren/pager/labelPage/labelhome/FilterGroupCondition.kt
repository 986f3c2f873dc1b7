/*
 * Renders one filter panel per filter group by looping with an index over the page's filter items
 * list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vforIndex

internal class FilterGroupCondition(private val ctx: LabelHomePage) : (ConditionView) -> Unit {
  override fun invoke(condition: ConditionView) {
    condition.vforIndex(FilterItemsSource(ctx), FilterGroupLoop(ctx))
  }
}
