/*
 * Clicking the collapsed summary opens the hover filter panel by setting the page's panel flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.event.ClickParams

internal class HoverFallbackClick(private val page: LabelHomePage) : (ClickParams) -> Unit {
  override fun invoke(it: ClickParams) {
    page.showHoverFilterPanel = true
}
}
