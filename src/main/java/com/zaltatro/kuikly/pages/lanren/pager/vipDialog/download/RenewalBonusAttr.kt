/*
 * Sets the renewal bonus card's layout, then fills its data from the popup's trace id and current
 * suite.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase.GoodsSuitRenewalBonusAttr

internal class RenewalBonusAttr(
    private val view: VipDownloadPopupView,
) : (GoodsSuitRenewalBonusAttr) -> Unit {
    override fun invoke(attr: GoodsSuitRenewalBonusAttr) {
        attr.marginTop(7f)
        attr.height(125.5f)
        attr.marginLeft(15f)
        attr.marginRight(15f)
        attr.renewalEnabled = true
        attr.traceId = VipDownloadPopupView.getTraceIdOf(view)
        // With a null suite, the == true comparison makes svipSuit false, while renewalBonus on
        // the next line is passed through as null.
        attr.svipSuit = VipDownloadPopupView.getSuiteOf(view)?.isSVipSuit == true
        attr.renewalBonus = VipDownloadPopupView.getSuiteOf(view)?.renewalBonus
    }
}
