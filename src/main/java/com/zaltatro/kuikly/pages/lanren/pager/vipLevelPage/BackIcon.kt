/*
 * Applies a BackIconStyle built from the same page to the back button's image view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.ImageView

internal class BackIcon(private val ctx: VipLevelPage) : (ImageView) -> Unit {
  override fun invoke(view: ImageView) {
    view.attr(BackIconStyle(ctx))
  }
}
