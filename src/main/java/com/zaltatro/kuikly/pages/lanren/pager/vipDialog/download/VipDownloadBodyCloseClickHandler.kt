/*
 * Click callback that asks the held popup view to close the page together with its dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.event.ClickParams

internal class VipDownloadBodyCloseClickHandler(
    private val view: VipDownloadPopupView
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        view.closePageWithDialog()
    }
}
