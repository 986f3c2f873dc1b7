/*
 * Returns true for a non-negative VIP level whose VIP expire days are at most zero, when SVIP
 * expire days are positive or the SVIP expire time is not positive.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.utils.VipUtils

class UserInfoShowCondition(private val ctx: VipPage) : () -> Any? {
  override fun invoke(): Boolean {
    return ctx.vipModel.vipLevel >= 0 && VipUtils.expireDays(ctx.vipModel) <= 0 && (VipUtils.expireDays(ctx.vipModel) > 0 || VipUtils.svipExpireDays(ctx.vipModel) > 0 || ctx.vipModel.svipExpireTime <= 0)
  }
}
