/*
 * Creates a WalletBalanceCardView and adds it as a child, configured by init.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.WalletBalanceCardView(init: WalletBalanceCardView.() -> Unit) {
    addChild(WalletBalanceCardView(), init)
}
