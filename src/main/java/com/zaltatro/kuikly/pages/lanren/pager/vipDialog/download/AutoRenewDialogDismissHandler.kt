/*
 * Auto-renew dialog dismiss callback: for any dismiss reason it clears the agreement-tip flag.
 * This matches the confirm handler, so closing the dialog by any route hides the tip the same way.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.ModalDismissReason

internal class AutoRenewDialogDismissHandler(
    private val view: VipDownloadPopupView,
) : (ModalDismissReason) -> Unit {
    override fun invoke(it: ModalDismissReason) {
        VipDownloadPopupView.updateShowAgreementTip(view, false)
    }
}
