/*
 * Builds the auto-renew alert by attaching AutoRenewAlertAttrBlock for attributes and
 * AutoRenewAlertEventBlock for handlers. Both are bound to the same panel, whose flag drives the
 * alert's visibility.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogView
import kotlin.jvm.internal.Lambda

internal class AutoRenewAlertViewBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (AlertDialogView) -> Unit {

    override fun invoke(scope: AlertDialogView) {
        scope.attr(
            AutoRenewAlertAttrBlock(
                panel = panel,
            ),
        )

        scope.event(
            AutoRenewAlertEventBlock(
                panel = panel,
            ),
        )
    }
}
