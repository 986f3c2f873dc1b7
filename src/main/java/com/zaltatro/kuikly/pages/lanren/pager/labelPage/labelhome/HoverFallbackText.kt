/*
 * Applies the page-bound summary text attributes to the collapsed filter label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.TextView

internal class HoverFallbackText(private val page: LabelHomePage) : (TextView) -> Unit {
  override fun invoke(view: TextView) {
    view.attr(HoverFallbackTextAttr(page))
  }
}
