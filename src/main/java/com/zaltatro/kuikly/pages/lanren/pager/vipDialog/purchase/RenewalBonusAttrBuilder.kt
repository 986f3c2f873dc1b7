/*
 * Styles the renewal bonus view. Its height is a fixed 119 plus the panel's renewalDescHeight, so
 * a description height of 40 gives 159. With no current goods suit, the trace id is an empty
 * string and the image URL is null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class RenewalBonusAttrBuilder(private val panel: PurchaseVIPPanel) : Function1<GoodsSuitRenewalBonusAttr, Unit> {
    override fun invoke(p1: GoodsSuitRenewalBonusAttr) {
        p1.marginLeft(8f)
        p1.marginRight(8f)
        p1.backgroundColor = panel.panelAttr.color
        p1.height(119f + panel.renewalDescHeight)
        p1.setTraceId(panel.curGoodSuit?.traceId ?: "")
        p1.setImageUrl(panel.curGoodSuit?.imageUrl)
    }
}
