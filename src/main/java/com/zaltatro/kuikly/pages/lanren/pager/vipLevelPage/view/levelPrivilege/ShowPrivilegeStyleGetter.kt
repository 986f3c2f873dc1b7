/*
 * Passes through the view's showVipPrivilegeStyle() result, typed as Any? for the caller.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

/**
 * 特权样式显示条件获取器
 */
class ShowPrivilegeStyleGetter(
    private val ctx: VipLevelPrivilegeView
) : (() -> Any?) {
    override fun invoke(): Any? {
        return ctx.showVipPrivilegeStyle()
    }
}
