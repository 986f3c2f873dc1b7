/*
 * Wires an alert dialog's events to the VIP installment reward dialog: action-button taps go to
 * ActionButtonClick, while dismissal or a mask tap marks it not showing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

internal class BodyDialogEvents(private val dialog: VipInstallmentRewardDialog) :
    Function1<AlertDialogEvent, Unit> {

    override fun invoke(alertDialogEvent: AlertDialogEvent) {
        alertDialogEvent.clickActionButton(ActionButtonClick(dialog))
        // Dismissal and a background-mask tap both end with setShowing(false).
        alertDialogEvent.willDismiss { dialog.setShowing(false) }
        alertDialogEvent.clickBackgroundMask { dialog.setShowing(false) }
    }
}
