/*
 * Turns a plain DivView into the sheet's separator by applying SheetDividerAttr, adding no
 * children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView

internal object SheetDivider : (DivView) -> Unit {

    override fun invoke(divView: DivView) {
        divView.attr(SheetDividerAttr)
    }

}
