/*
 * Registers one handler on the privilege view event. That handler forwards the definition and
 * trace id the view supplies to page.gotoVip unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege.VipLevelPrivilegeEvent

/**
 * 权益视图事件构造器：绑定 gotoVipEvent 供开通按钮点击使用。
 */
internal class LevelPrivilegeEventBuilder(
    private val page: VipLevelPage
) : (VipLevelPrivilegeEvent) -> Unit {
    override fun invoke(event: VipLevelPrivilegeEvent) {
        with(event) {
            setGotoVipEvent(LevelPrivilegeGotoVipHandler(page))
        }
    }
}
