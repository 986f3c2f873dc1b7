/*
 * Builds the gift view: it registers the view's reference on the panel, then applies the
 * attributes from GiftAttrBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class GiftViewBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<GoodsSuitGiftView, Unit> {
    override fun invoke(p1: GoodsSuitGiftView) {
        p1.ref(p1, GiftRefHandler(panel))
        p1.attr(GiftAttrBuilder(panel))
    }
}
