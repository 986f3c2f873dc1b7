/*
 * Clears the panel's agreement tip dialog flag when the auto-renew alert is about to be dismissed,
 * whatever the dismiss reason.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.views.ModalDismissReason
import kotlin.jvm.internal.Lambda

internal class AutoRenewWillDismissBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (ModalDismissReason) -> Unit {

    override fun invoke(reason: ModalDismissReason) {
        panel.setShowAgreementTipDialog(
            false,
        )
    }
}
