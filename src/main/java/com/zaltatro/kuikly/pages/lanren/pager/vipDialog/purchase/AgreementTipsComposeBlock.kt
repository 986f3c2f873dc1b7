/*
 * Wires the agreement-tips compose view to the panel. AgreementTipsAttrBlock supplies its
 * attributes and AgreementTipsEventBlock its click handlers, and both work on the same panel
 * instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipAgreementTipsComposeView
import kotlin.jvm.internal.Lambda

internal class AgreementTipsComposeBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (VipAgreementTipsComposeView) -> Unit {

    override fun invoke(compose: VipAgreementTipsComposeView) {
        compose.attr(
            AgreementTipsAttrBlock(
                panel = panel,
            ),
        )

        compose.event(
            AgreementTipsEventBlock(
                panel = panel,
            ),
        )
    }
}
