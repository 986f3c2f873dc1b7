/*
 * Renders the close action through page.createActionButton with the flag true, invoking the
 * returned builder immediately on the given div.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView

internal class SheetCloseButton(private val page: PurchasePage) : (DivView) -> Unit {

    override fun invoke(divView: DivView) {
        page.createActionButton("", true)(divView)
    }

}
