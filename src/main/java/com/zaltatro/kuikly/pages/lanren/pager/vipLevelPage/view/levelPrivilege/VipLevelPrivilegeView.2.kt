package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.ViewContainer

/**
 * Adds a VipLevelPrivilegeView as a child and configures it with init.
 */
fun ViewContainer<*, *>.VipLevelPrivilege(init: VipLevelPrivilegeView.() -> Unit) {
    addChild(VipLevelPrivilegeView(), init)
}
