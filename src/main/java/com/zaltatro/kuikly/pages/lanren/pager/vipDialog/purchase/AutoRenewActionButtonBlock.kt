/*
 * Closes the agreement tip dialog when any auto-renew alert action button is pressed, because the
 * index is ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import kotlin.jvm.internal.Lambda

internal class AutoRenewActionButtonBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (Int) -> Unit {

    override fun invoke(index: Int) {
        panel.setShowAgreementTipDialog(
            false,
        )
    }
}
