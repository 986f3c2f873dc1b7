/*
 * Wires the privilege card view: its ref is saved on the page, its attributes come from page
 * state, and its go-to-VIP event is routed back to page.gotoVip.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege.VipLevelPrivilegeView

/**
 * 权益卡片（VipLevelPrivilegeView）构造器，配置 ref、attr、event 三部分。
 */
internal class LevelPrivilegeBuilder(
    private val page: VipLevelPage
) : (VipLevelPrivilegeView) -> Unit {
    override fun invoke(view: VipLevelPrivilegeView) {
        with(view) {
            ref(LevelPrivilegeRefHandler(page))
            attr(LevelPrivilegeAttrBuilder(page))
            event(LevelPrivilegeEventBuilder(page))
        }
    }
}
