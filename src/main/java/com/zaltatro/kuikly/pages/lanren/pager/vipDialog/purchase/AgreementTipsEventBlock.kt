/*
 * Binds the agreement-tips view's four click events to action objects that share the panel. Agree
 * toggles the agreed flag, and policy and close go through VipDialogActions with the page context.
 * The tip-dialog click sets the agreement tip dialog flag to true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipAgreementTipsEvent
import kotlin.jvm.internal.Lambda

internal class AgreementTipsEventBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (VipAgreementTipsEvent) -> Unit {

    override fun invoke(event: VipAgreementTipsEvent) {
        event.agreeClick(
            ToggleAgreedAction(
                panel = panel,
            ),
        )
        event.policyClick(
            ShowAgreementPolicyAction(
                panel = panel,
            ),
        )
        event.closeClick(
            CloseAgreementTipsAction(
                panel = panel,
            ),
        )
        event.tipDialogClick(
            OpenAgreementTipDialogAction(
                panel = panel,
            ),
        )
    }
}
