package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.utils.VipUtils

// True when neither VIP nor SVIP time remains but an SVIP expiry time is set.
class SvipExpiredCondition(private val page: VipPage) : () -> Any? {
    override fun invoke(): Any {
        val userInfo = page.userInfo
        // Zero remaining time counts as used up. An expire time of zero or less makes this false.
        return VipUtils.vipRemainingTime(userInfo) <= 0
            && VipUtils.svipRemainingTime(userInfo) <= 0
            && userInfo.svipExpireTime > 0
    }
}
