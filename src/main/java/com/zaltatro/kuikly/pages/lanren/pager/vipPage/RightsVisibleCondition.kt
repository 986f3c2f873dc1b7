/*
 * Shows the rights list only when VipUtils reports a VIP user and the page's canShowRights flag is
 * true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.utils.VipUtils

class RightsVisibleCondition(private val ctx: VipPage) : () -> Any? {
  override fun invoke(): Boolean {
    return VipUtils.isVipUser(ctx.vipModel) && ctx.canShowRights
  }
}
