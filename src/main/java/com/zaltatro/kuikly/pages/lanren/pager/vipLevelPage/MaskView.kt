/*
 * Applies a MaskStyle built from the same page to a div, which makes that div the covering layer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivView

internal class MaskView(private val ctx: VipLevelPage) : (DivView) -> Unit {
  override fun invoke(view: DivView) {
    view.attr(MaskStyle(ctx))
  }
}
