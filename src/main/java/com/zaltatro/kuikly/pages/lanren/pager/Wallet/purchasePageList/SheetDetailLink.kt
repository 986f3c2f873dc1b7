/*
 * Renders the purchase-detail link through page.createActionButton with the flag false, invoking
 * the returned builder immediately on the given div.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView

internal class SheetDetailLink(private val page: PurchasePage) : (DivView) -> Unit {

    override fun invoke(divView: DivView) {
        page.createActionButton("查看购买明细", false)(divView)
    }

}
