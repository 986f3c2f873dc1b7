/*
 * Handles a click on the close button by setting showHonorDialog to false on the shared
 * UserHeaderView, which hides the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.event.ClickParams

internal class HonorCloseClick(val view: UserHeaderView): Function1<ClickParams, Unit> {
    override fun invoke(params: ClickParams) {
        view.showHonorDialog = false
    }

}
