/*
 * Visibility test for the renewal bonus branch: true only when a suite exists and its
 * hasRenewalBonus is true, so a null suite yields false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

internal class RenewalBonusCondition(
    private val view: VipDownloadPopupView,
) : () -> Any? {
    override fun invoke(): Any? {
        val suite = VipDownloadPopupView.getSuiteOf(view)
        return suite?.hasRenewalBonus == true
    }
}
