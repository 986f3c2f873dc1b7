package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources

import com.tencent.kuikly.core.base.ViewContainer

/*
 * @Description  会员推荐资源的ItemView
 */
fun ViewContainer<*, *>.VipResourceItem(init: VipResourceItemView.() -> Unit) {
    // init runs on the new item view when it is added as a child.
    addChild(VipResourceItemView()) { init() }
}
