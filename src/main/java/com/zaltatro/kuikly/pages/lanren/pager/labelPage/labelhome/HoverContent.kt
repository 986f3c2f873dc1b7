/*
 * Fills the hover container in this order: its attributes, then the filter panel view, then a
 * conditional pair. When the panel flag is on, the looped filter groups are shown; otherwise,
 * while the page's hover flag is set, a collapsed summary is shown. velseif pairs with the vif
 * just before it, so when both conditions are false neither branch renders.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.HoverView
import com.tencent.kuikly.core.views.View

internal class HoverContent(private val page: LabelHomePage) : (HoverView) -> Unit {
  override fun invoke(hover: HoverView) {
    hover.attr(HoverContentAttr(page))
    hover.View(HoverFilterPanelView(page))
    hover.vif(ShowHoverFilterPanelCondition(page), FilterGroupLoopBranch(page))
    hover.velseif(HoverFallbackCondition(page), HoverFallbackBranch(page))
  }
}
