/*
 * Branch content that adds a VipLevelProgressBar into the ConditionView, built by
 * VipLevelBarBuilder with this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipLevelProgressBar
import com.tencent.kuikly.core.directives.ConditionView

class VipLevelBarCondition(private val ctx: VipPage) : (ConditionView) -> Unit {
  override fun invoke(compose: ConditionView) {
    compose.VipLevelProgressBar(VipLevelBarBuilder(ctx))
  }
}
