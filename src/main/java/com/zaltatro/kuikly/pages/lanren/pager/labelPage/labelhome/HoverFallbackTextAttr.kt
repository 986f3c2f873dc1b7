/*
 * Shows the page's current filterSummary as 14-point text at weight 400 in a fixed accent colour,
 * reading the summary each time the attributes are applied.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import colorutils.parseColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class HoverFallbackTextAttr(private val page: LabelHomePage) : (TextAttr) -> Unit {
  override fun invoke(attr: TextAttr) {
    attr.text(page.filterSummary)
    attr.fontSize(14f)
    attr.fontWeight400()
    attr.color(Color.parseColor("#fe6c35"))
  }
}
