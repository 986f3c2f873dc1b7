/*
 * Tracking setup for the purchase button that names it buy_vip_button and attaches the panel's
 * track parameters, without the exposure flags that PayButtonExpose sets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class PurchaseButtonDtElement(private val panel: PurchaseVIPPanel) :
    (DtElement) -> Unit {
    override fun invoke(dtElement: DtElement) {
        dtElement.setElementName("buy_vip_button")
        dtElement.setTrackParams(PurchaseVIPPanel.buildTrackParams(panel))
    }
}
