/*
 * Registers the click handler on the collapsed summary row, which opens the filter panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivEvent

internal class HoverFallbackViewEvent(private val page: LabelHomePage) : (DivEvent) -> Unit {
  override fun invoke(event: DivEvent) {
    event.click(HoverFallbackClick(page))
  }
}
