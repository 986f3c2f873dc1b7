/*
 * Connects both ways the dialog can close, a tap on the mask and a pending dismissal, to handlers
 * that reset showHonorDialog to false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.AlertDialogEvent

internal class HonorDialogEvent(val view: UserHeaderView): Function1<AlertDialogEvent, Unit> {
    override fun invoke(event: AlertDialogEvent) {
        event.clickBackgroundMask(HonorDialogClickMask(view))
        event.willDismiss(HonorDialogWillDismiss(view))
    }

}
