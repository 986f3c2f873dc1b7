package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer

/**
 * Each call adds a new UserInfoVipPrivateView child, then runs init on it.
 */
fun ViewContainer<*, *>.UserInfoVipPrivateView(init: UserInfoVipPrivateView.() -> Unit) {
    addChild(UserInfoVipPrivateView(), init)
}
