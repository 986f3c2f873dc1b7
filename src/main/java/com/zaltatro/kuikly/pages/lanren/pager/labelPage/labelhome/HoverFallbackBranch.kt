/*
 * Renders the collapsed summary view as the only content of the else-if branch in the hover
 * container.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class HoverFallbackBranch(private val page: LabelHomePage) : (ConditionView) -> Unit {
  override fun invoke(velseif: ConditionView) {
    velseif.View(HoverFallbackView(page))
  }
}
