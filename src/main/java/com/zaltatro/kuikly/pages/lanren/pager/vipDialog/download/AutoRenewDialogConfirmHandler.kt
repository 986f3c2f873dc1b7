/*
 * Auto-renew dialog confirm callback: it ignores the button index and always clears the
 * agreement-tip flag on the popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

internal class AutoRenewDialogConfirmHandler(
    private val view: VipDownloadPopupView,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        VipDownloadPopupView.updateShowAgreementTip(view, false)
    }
}
