/*
 * Registers the auto-renew alert's handlers: an action-button press, the will-dismiss callback and
 * a background-mask tap. Each of them sets the panel's agreement tip dialog flag to false, so
 * every way out clears it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent
import kotlin.jvm.internal.Lambda

internal class AutoRenewAlertEventBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (AlertDialogEvent) -> Unit {

    override fun invoke(event: AlertDialogEvent) {
        event.clickActionButton(
            AutoRenewActionButtonBlock(
                panel = panel,
            ),
        )

        event.willDismiss(
            AutoRenewWillDismissBlock(
                panel = panel,
            ),
        )

        event.clickBackgroundMask(
            AutoRenewBackgroundMaskBlock(
                panel = panel,
            ),
        )
    }
}
