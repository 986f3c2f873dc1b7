/*
 * Sets the panel's agreement tip dialog flag to true, and the auto-renew alert reads that flag to
 * become visible.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import kotlin.jvm.internal.Lambda

internal class OpenAgreementTipDialogAction(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        panel.setShowAgreementTipDialog(
            true,
        )
    }
}
