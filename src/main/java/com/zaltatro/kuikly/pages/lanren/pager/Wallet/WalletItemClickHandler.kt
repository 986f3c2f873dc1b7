/*
 * Registers WalletItemClickAction, built with the page, as the item click listener on a wallet
 * list item's event.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.view.WalletListItemViewEvent

/**
 * 钱包页 - 列表项点击处理
 * 职责：封装 WalletListItemView 的 item 级点击事件监听。
 */
internal class WalletItemClickHandler(
    private val page: WalletPage,
) : (WalletListItemViewEvent) -> Unit {
    override fun invoke(event: WalletListItemViewEvent) {
        event.onItemClick(WalletItemClickAction(page))
    }
}
