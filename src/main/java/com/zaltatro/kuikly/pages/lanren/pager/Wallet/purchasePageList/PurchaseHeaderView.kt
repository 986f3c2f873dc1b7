/*
 * Builds the list header div by applying the PurchaseListHeaderAttr layout and then adding one
 * Text child, which PurchaseCountText configures to show the count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class PurchaseHeaderView(private val page: PurchasePage) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        with(it) {
            attr(PurchaseListHeaderAttr())
            Text(PurchaseCountText(page))
        }
    }
}
