/*
 * Click handler that asks the panel to show its installment reward dialog; the click parameters go
 * unused.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.event.ClickParams

internal class BonusAndGiftClick(
    private val panel: PurchaseVIPPanel
) : Function1<ClickParams, Unit> {
    override fun invoke(p1: ClickParams) {
        panel.showInstallmentRewardDialog()
    }
}
