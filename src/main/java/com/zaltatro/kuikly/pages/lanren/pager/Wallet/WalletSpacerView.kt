/*
 * Spacer view that applies WalletSpacerAttr, leaving fixed empty space below the list's content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.tencent.kuikly.core.views.DivView

/**
 * 钱包页 - 列表底部占位视图
 * 职责：在列表末尾预留固定高度空间。
 */
internal object WalletSpacerView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(WalletSpacerAttr)
    }
}
