/*
 * Sets the purchase button's attributes: it binds the button's tracking element, sets a margin of
 * 24 on top and 12 on each side, and passes the panel's current good suit.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.bindDtElement

internal class PurchaseButtonAttrSetter(private val panel: PurchaseVIPPanel) :
    (PurchaseButtonAttr) -> Unit {
    override fun invoke(purchaseButtonAttr: PurchaseButtonAttr) {
        purchaseButtonAttr.bindDtElement(PurchaseButtonDtElement(panel))
        purchaseButtonAttr.marginTop(24F)
        purchaseButtonAttr.marginLeft(12F)
        purchaseButtonAttr.marginRight(12F)
        purchaseButtonAttr.setGoodSuit(PurchaseVIPPanel.getCurGoodSuit(panel))
    }
}
