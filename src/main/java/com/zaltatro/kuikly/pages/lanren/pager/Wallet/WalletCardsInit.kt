/*
 * Builds the cards area: it applies WalletCardsAttr, then adds the header before the list, so the
 * header sits above the list content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.View

/**
 * 钱包页 - 卡片区域初始化
 * 职责：承载页头 Header 与内容列表容器。
 */
internal class WalletCardsInit(
    private val page: WalletPage,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(WalletCardsAttr)
        view.View(WalletCardsHeaderInit(page))
        view.List(WalletListInit(page))
    }
}
