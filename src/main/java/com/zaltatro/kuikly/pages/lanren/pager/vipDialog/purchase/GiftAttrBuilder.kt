/*
 * Sets the gift row to a height of 35 with side margins of 8 and the panel's background color.
 * errorAttr is copied only when both the current goods suit and its errorAttr are non-null;
 * otherwise it is left as it was.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class GiftAttrBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<GoodsSuitGiftAttr, Unit> {
    override fun invoke(p1: GoodsSuitGiftAttr) {
        p1.height(35f)
        p1.marginLeft(8f)
        p1.marginRight(8f)
        p1.backgroundColor = panel.panelAttr.color
        val curGoodSuit = panel.curGoodSuit
        if (curGoodSuit != null) {
            curGoodSuit.errorAttr?.let {
                p1.errorAttr = it
            }
        }
    }
}
