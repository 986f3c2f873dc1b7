/*
 * Runs when the dialog is about to close and ignores the reason, resetting showHonorDialog to
 * false so the flag matches what is on screen.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ModalDismissReason

internal class HonorDialogWillDismiss(val view: UserHeaderView): Function1<ModalDismissReason, Unit> {
    override fun invoke(reason: ModalDismissReason) {
        view.showHonorDialog = false
    }

}
