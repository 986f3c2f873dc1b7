/*
 * Click handler that inverts the page's show-filter-panel flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.event.ClickParams

internal class FilterButtonToggle(private val ctx: LabelHomePage) : (ClickParams) -> Unit {
  override fun invoke(it: ClickParams) {
    // Reads the flag, then writes its opposite, so two taps restore the starting value.
    LabelHomePage.callSetShowFilterPanel(ctx, !LabelHomePage.readShowFilterPanel(ctx))
  }
}
