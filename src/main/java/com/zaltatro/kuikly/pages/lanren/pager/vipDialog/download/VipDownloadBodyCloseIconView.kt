/*
 * Builds the close icon by applying the shared style block, then wiring a click event that closes
 * the popup view's page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.ImageView

internal class VipDownloadBodyCloseIconView(
    private val view: VipDownloadPopupView
) : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(VipDownloadBodyCloseIconAttr)
        image.event(VipDownloadBodyCloseIconEvent(view))
    }
}
