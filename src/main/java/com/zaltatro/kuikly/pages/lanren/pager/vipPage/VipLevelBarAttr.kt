/*
 * Places the level progress bar absolutely, near the bottom right, and fills it from the page's
 * vipInfo points and VIP level.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipLevelProgressBarAttr
import com.tencent.kuikly.core.base.Color
import colors.parse

class VipLevelBarAttr(private val ctx: VipPage) : (VipLevelProgressBarAttr) -> Unit {
  override fun invoke(it: VipLevelProgressBarAttr) {
    it.positionAbsolute()
    it.right(-2f)
    it.bottom(12f)
    
    val total = ctx.vipInfo.points + ctx.vipInfo.nextNeed
    // Share of points toward the next level. For example, 30 points with 70 more needed gives 0.3.
    // A total that is not positive gives 0.
    val progress = if (total > 0) ctx.vipInfo.points.toFloat() / total else 0f
    var adjustedProgress = progress
    // The floor of 0.05 applies at every level. The 0.95 cap applies only at level 2 or above, so
    // 0.98 becomes 0.95 there.
    if (adjustedProgress < 0.05f) {
      adjustedProgress = 0.05f
    } else if (ctx.vipModel.vipLevel >= 2 && adjustedProgress > 0.95f) {
      adjustedProgress = 0.95f
    }
    
    it.setProgress(adjustedProgress)
    it.setText(ctx.levelText(ctx.vipModel.vipLevel))
    it.setActiveColor(ctx.activeColor(ctx.vipModel))
    it.setInactiveColor(Color.parse("", ""))
    it.setTextColor(Color.parse("", ""))
    it.setBarWidth(38f)
    it.setBarHeight(38f)
  }
}
