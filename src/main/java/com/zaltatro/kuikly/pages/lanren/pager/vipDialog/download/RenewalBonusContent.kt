/*
 * Fills the renewal bonus view by applying RenewalBonusAttr, which supplies the layout, the trace
 * id and the current suite's bonus data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase.GoodsSuitRenewalBonusView

internal class RenewalBonusContent(
    private val view: VipDownloadPopupView,
) : (GoodsSuitRenewalBonusView) -> Unit {
    override fun invoke(renewalView: GoodsSuitRenewalBonusView) {
        renewalView.attr(RenewalBonusAttr(view))
    }
}
