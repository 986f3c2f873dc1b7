/*
 * Handles a tap on the dialog's background mask by setting showHonorDialog to false, which hides
 * the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.event.ClickParams

internal class HonorDialogClickMask(val view: UserHeaderView): Function1<ClickParams, Unit> {
    override fun invoke(params: ClickParams) {
        view.showHonorDialog = false
    }

}
