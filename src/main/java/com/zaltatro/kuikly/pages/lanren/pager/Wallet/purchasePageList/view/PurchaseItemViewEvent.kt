/*
 * Stores the row and "更多" tap callbacks that a PurchaseItemView invokes. Each defaults to a no-op,
 * and calling a setter again replaces the earlier handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.view

import com.tencent.kuikly.core.base.ComposeEvent

/**
 * 已购标讯列表项组件事件定义
 * 
 * 定义：
 * - 列表项点击事件
 * - 更多按钮点击事件
 */
class PurchaseItemViewEvent : ComposeEvent() {
    
    var itemClickHandler: () -> Unit = {}
    fun onItemClick(handler: () -> Unit) {
        this.itemClickHandler = handler
    }

    var moreClickHandler: () -> Unit = {}
    fun onMoreClick(handler: () -> Unit) {
        this.moreClickHandler = handler
    }
}
