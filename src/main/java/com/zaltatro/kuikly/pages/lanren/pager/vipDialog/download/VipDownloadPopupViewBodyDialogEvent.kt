/*
 * Wires the alert dialog's callbacks for one VipDownloadPopupView: confirm and will-dismiss go to
 * handler objects holding the view, and tapping the mask hides the agreement tip.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

class VipDownloadPopupViewBodyDialogEvent(private val view: VipDownloadPopupView) : (AlertDialogEvent) -> Unit {

    override fun invoke(event: AlertDialogEvent) {
        // 点确认
        event.clickActionButton(VipDownloadPopupViewBodyDialogClickAction(view))
        // 即将消失
        event.willDismiss(VipDownloadPopupViewBodyDialogWillDismiss(view))
        // 点阴影蒙版
        event.clickBackgroundMask {
            view.updateShowAgreementTip(false)
        }
    }
}
