/*
 * Hides the agreement tip dialog when the auto-renew alert's background mask is tapped. The click
 * parameters are not used.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.event.ClickParams
import kotlin.jvm.internal.Lambda

internal class AutoRenewBackgroundMaskBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (ClickParams) -> Unit {

    override fun invoke(params: ClickParams) {
        panel.setShowAgreementTipDialog(
            false,
        )
    }
}
