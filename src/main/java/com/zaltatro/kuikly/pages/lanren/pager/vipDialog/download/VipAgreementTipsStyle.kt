/*
 * Configures the agreement tips row under the purchase button from popup state: product
 * description, agreement tick and auto-renew switch.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipAgreementTipsAttr
import device.safeAreaBottom

internal class VipAgreementTipsStyle(
    private val ctx: VipDownloadPopupView
) : Function1<VipAgreementTipsAttr, Unit> {
    override fun invoke(attr: VipAgreementTipsAttr) {
        attr.marginTop(10f)
        // The bottom margin uses the safe-area inset when there is one (34 gives 34) and falls
        // back to 24 when the inset is 0.
        attr.marginBottom(if (safeAreaBottom(ctx.pageData) == 0f) 24f else safeAreaBottom(ctx.pageData))
        attr.alignSelfCenter()
        attr.minHeight(15f)
        attr.setProductDesc(ctx.suite?.productDesc ?: "")
        attr.setAgreeAgreement(ctx.isAgreeAgreement)
        // The auto-renew tick is set only when logged in and the suite auto-renews, but it is
        // shown whenever the suite auto-renews.
        attr.setAutoRenewChecked(if (ctx.loginState.isLoggedIn()) (ctx.suite?.isAutoRenewal ?: false) else false)
        attr.setAutoRenewVisible(ctx.suite?.isAutoRenewal ?: false)
    }
}
