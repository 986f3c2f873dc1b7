/*
 * Builder for the level progress bar that applies VipLevelBarAttr, so its progress and text follow
 * this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipLevelProgressBar

class VipLevelBarBuilder(private val ctx: VipPage) : (VipLevelProgressBar) -> Unit {
  override fun invoke(it: VipLevelProgressBar) {
    it.attr(VipLevelBarAttr(ctx))
  }
}
