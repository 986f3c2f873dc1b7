/*
 * Opens the agreement policy through VipDialogActions. It passes the page context from
 * PageContextHelper and the pager's isIOS flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.VipDialogActions
import kotlin.jvm.internal.Lambda

internal class ShowAgreementPolicyAction(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        VipDialogActions.showAgreementPolicy(
            PageContextHelper.getContext(panel),
            panel.pagerData.isIOS,
        )
    }
}
