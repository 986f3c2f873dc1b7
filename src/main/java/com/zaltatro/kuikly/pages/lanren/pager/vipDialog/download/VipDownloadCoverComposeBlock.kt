/*
 * Configures a cover compose view with a new VipDownloadCoverAttrBlock bound to this popup, so the
 * cover layout can read the popup's page parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipDownloadCoverComposeView

internal class VipDownloadCoverComposeBlock(
    private val view: VipDownloadPopupView,
) : Function1<VipDownloadCoverComposeView, Unit> {
    override fun invoke(composeView: VipDownloadCoverComposeView) {
        composeView.attr(VipDownloadCoverAttrBlock(view))
    }
}
