/*
 * Tags the ad button for reporting with element id ad_button, ad type 40, and an ad id chosen by
 * whether the page data reports iOS.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class AdButtonElement(
    private val view: VipDownloadPopupView
) : Function1<DtElement, Unit> {
    override fun invoke(element: DtElement) {
        element.elementId("ad_button")
        element.params(
            mapOf(
                "lr_ad_type" to 40, "lr_ad_id" to if ((view.pageData.isIOS())) "60031502" else "60031501"
            )
        )
    }
}
