/*
 * Closes the agreement tips by passing the panel's page context, obtained through
 * PageContextHelper, to VipDialogActions.closeAgreementTips.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.VipDialogActions
import kotlin.jvm.internal.Lambda

internal class CloseAgreementTipsAction(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        VipDialogActions.closeAgreementTips(
            PageContextHelper.getContext(panel),
        )
    }
}
