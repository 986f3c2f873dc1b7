package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipAgreementTipsAttr

internal class VipAgreementTipsStyle(
    private val ctx: VipDownloadPopupView
) : Function1<VipAgreementTipsAttr, Unit> {
    override fun invoke(attr: VipAgreementTipsAttr) {
        attr.marginTop(10f)
        attr.marginBottom(ctx.pageWidth)
        attr.alignSelfCenter()
        attr.minHeight(15f)
        attr.setProductDesc(ctx.suite?.productDesc ?: "")
        attr.setAgreeAgreement(ctx.isAgreeAgreement)
        // Shows checked only for a logged-in user on an auto-renewal suite; logged out, it stays
        // unchecked even while visible.
        attr.setAutoRenewChecked(if (ctx.loginState.isLoggedIn()) (ctx.suite?.isAutoRenewal ?: false) else false)
        attr.setAutoRenewVisible(ctx.suite?.isAutoRenewal ?: false)
    }
}
