/*
 * Styles the wallet items container and adds two list items in order: first the one built by
 * WalletListItemLeadingInit, then the one built by WalletListItemInit.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.view.WalletListItemView
import com.tencent.kuikly.core.views.DivView

/**
 * 钱包页 - 钱包项列表容器初始化
 * 职责：设置钱包列表项容器样式，并放入两个列表项。
 */
internal class WalletItemsInit(
    private val page: WalletPage,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(WalletItemsAttr)
        view.WalletListItemView(WalletListItemLeadingInit(page))
        view.WalletListItemView(WalletListItemInit(page))
    }
}
