/*
 * Returns true only for a logged-in VIP user, and the VIP check runs only after the login check
 * passes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.utils.VipUtils

class LoggedInCondition(
    private val ctx: VipPage
) : () -> Any? {
    override fun invoke(): Any? = with(ctx) {
        VipUtils.isLoggedIn(userInfo) && VipUtils.isVipUser(userInfo)
    }
}
