package com.zaltatro.kuikly.pages.lanren.pager.Wallet.view

import com.tencent.kuikly.core.base.ViewContainer

/**
 * Adds a new WalletListItemView to this container, then runs init on it.
 */
fun ViewContainer<*, *>.WalletListItemView(init: WalletListItemView.() -> Unit) {
    addChild(WalletListItemView(), init)
}
