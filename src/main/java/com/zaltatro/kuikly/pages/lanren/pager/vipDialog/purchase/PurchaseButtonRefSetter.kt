/*
 * Ref callback that passes the purchase button's ViewRef to the panel through
 * setPurchaseButtonRef.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.ViewRef

internal class PurchaseButtonRefSetter(private val panel: PurchaseVIPPanel) :
    (ViewRef<GoodsSuitPurchaseButton>) -> Unit {
    override fun invoke(viewRef: ViewRef<GoodsSuitPurchaseButton>) {
        PurchaseVIPPanel.setPurchaseButtonRef(panel, viewRef)
    }
}
