/*
 * Configures one wallet list item: it applies WalletListItemAttr styling and attaches
 * WalletItemClickHandler, so item clicks reach the page's click action.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.view.WalletListItemView

/**
 * 钱包页 - 钱包列表项初始化
 * 职责：把列表项样式与点击事件绑定到 WalletListItemView。
 */
internal class WalletListItemInit(
    private val page: WalletPage,
) : (WalletListItemView) -> Unit {
    override fun invoke(view: WalletListItemView) {
        view.attr(WalletListItemAttr)
        view.event(WalletItemClickHandler(page))
    }
}
