/*
 * Adds a new VipLevelPrivilegeItemView as a child of the receiver container, then applies the
 * caller's init block to configure it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.ViewContainer

internal fun ViewContainer<*, *>.VipLevelPrivilegeItem(init: VipLevelPrivilegeItemView.() -> Unit) {
    addChild(VipLevelPrivilegeItemView(), init)
}
