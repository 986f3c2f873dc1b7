/*
 * Wires the cancel-equip alert: button taps go to the action handler, and any dismissal resets the
 * visibility flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

internal class AnchorRightsViewBodyDialog1_2(private val ctx: AnchorRightsView) : Function1<AlertDialogEvent, Unit> {
    override fun invoke(it: AlertDialogEvent) {
        it.clickActionButton(AnchorRightsViewBodyDialog1_2_1(ctx))
        it.willDismiss(AnchorRightsViewBodyDialog1_2_2(ctx))
    }
}
