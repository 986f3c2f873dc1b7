/*
 * Tags the buy button for reporting with id buy_vip_button, params built from the current suite,
 * and reportable set; a null suite makes the !! throw.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class BuyButtonElement(
    private val view: VipDownloadPopupView
) : Function1<DtElement, Unit> {
    override fun invoke(element: DtElement) {
        element.elementId("buy_vip_button")
        element.params(
            VipDownloadPopupView.buildBuyButtonParamsOf(
                view,
                VipDownloadPopupView.getSuiteOf(view)!!
            )
        )
        element.reportable(true)
    }
}
