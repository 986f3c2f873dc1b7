package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.view

import com.tencent.kuikly.core.base.ViewContainer

/**
 * 已购标讯列表项组件 DSL 工厂函数
 */
fun ViewContainer<*, *>.PurchaseItemView(init: PurchaseItemView.() -> Unit) {
    // Builds a new PurchaseItemView, adds it as a child of this container and applies init to it.
    addChild(PurchaseItemView(), init)
}
