/*
 * Gives the list's bottom spacer a fixed height of 20.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.tencent.kuikly.core.views.DivAttr

/**
 * 钱包页 - 列表底部占位视图样式
 * 职责：固定高度 20。
 */
internal object WalletSpacerAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(20f)
    }
}
