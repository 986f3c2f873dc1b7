/*
 * Builds the clickable collapsed summary row: first its layout and a click handler that opens the
 * panel, then the summary text followed by the arrow image, so the arrow sits to the right of the
 * text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class HoverFallbackView(private val page: LabelHomePage) : (DivView) -> Unit {
  override fun invoke(view: DivView) {
    view.attr(HoverFallbackViewAttr)
    view.event(HoverFallbackViewEvent(page))
    view.Text(HoverFallbackText(page))
    view.Image(HoverFallbackArrowImage)
  }
}
