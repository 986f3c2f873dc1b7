/*
 * Sets up the alert dialog from UserHeaderView state: showHonorDialog controls whether it is
 * shown, it opens in window mode, and the Honor builders supply its background and content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.AlertDialogAttr

internal class HonorDialogAttr(val view: UserHeaderView): Function1<AlertDialogAttr, Unit> {
    override fun invoke(attr: AlertDialogAttr) {
        attr.showAlert(view.showHonorDialog)
        attr.inWindow(true)
        attr.customBackgroundView(HonorDialogBackground)
        // anchorInfo is read from the view's attr each time this builder runs, and may be null.
        val anchorInfo = view.attr.anchorInfo
        attr.customContentView(HonorContentView(anchorInfo, view))
    }

}
