/*
 * Event setup for the close icon that registers a click handler bound to the popup view, so a tap
 * closes it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.ImageEvent

internal class VipDownloadBodyCloseIconEvent(
    private val view: VipDownloadPopupView
) : (ImageEvent) -> Unit {
    override fun invoke(event: ImageEvent) {
        event.click(VipDownloadBodyCloseClickHandler(view))
    }
}
