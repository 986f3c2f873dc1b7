/*
 * Click callback for the bonus entrance: it ignores the click parameters and asks the popup view
 * to show its installment reward.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.event.ClickParams

internal class BonusEntranceClickHandler(
    private val view: VipDownloadPopupView,
) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        VipDownloadPopupView.showInstallmentRewardOf(view)
    }
}
