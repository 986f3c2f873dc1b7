/*
 * Sets up exposure tracking for the pay button element, naming it buy_vip_button, enabling and
 * forcing exposure, and attaching track parameters built from the panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class PayButtonExpose(private val panel: PurchaseVIPPanel) :
    (DtElement) -> Unit {
    override fun invoke(dtElement: DtElement) {
        dtElement.setElementName("buy_vip_button")
        dtElement.setEnableExpose(true)
        dtElement.setForceExpose(true)
        dtElement.setTrackParams(PurchaseVIPPanel.buildTrackParams(panel))
    }
}
