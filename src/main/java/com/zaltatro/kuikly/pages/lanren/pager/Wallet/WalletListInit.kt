package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.view.WalletBalanceCardView
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.View

/**
 * 钱包页 - 列表区域初始化
 * 职责：使用 ListView 承载余额卡片、钱包列表项及占位视图。
 */
internal class WalletListInit(
    private val page: WalletPage,
) : (ListView<*, *>) -> Unit {
    override fun invoke(list: ListView<*, *>) {
        list.attr(WalletListAttr)
        list.WalletBalanceCardView(WalletBalanceCardInit(page))
        // Children follow call order: balance card, header, spacer, item container, then the bottom spacer,
        // which must stay last.
        list.View(WalletListHeaderInit(page))
        list.View(WalletListSpacerInit)
        list.View(WalletItemsInit(page))
        list.View(WalletSpacerView)
    }
}
