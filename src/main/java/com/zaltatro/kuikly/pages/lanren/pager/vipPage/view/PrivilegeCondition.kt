package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

// True when the current level grants no privilege but the next level grants some
internal class PrivilegeCondition(private val view: UserInfoVipPrivateView) : Function0<Any> {
    override fun invoke(): Any {
        return (view.attr.vipInfoVipLevel?.privilege ?: 0) == 0 && (view.attr.vipInfoVipLevel?.nextPrivilege ?: 0) > 0
    }
}
