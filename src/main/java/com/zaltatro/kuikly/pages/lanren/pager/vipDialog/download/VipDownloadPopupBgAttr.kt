/*
 * Styles the popup's background image: it is pinned across the top with rounded upper corners,
 * sized from the page width, and uses the SVIP or VIP asset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class VipDownloadPopupBgAttr(
    private val view: VipDownloadPopupView,
) : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        with(attr) {
            absolutePosition()
            top(0f)
            left(0f)
            right(0f)
            borderRadius(12f, 12f, 0f, 0f)
            // Height follows the page width at a 375:234 ratio
            val width = view.pageData.pageViewWidth
            // A 375-wide page gives a height of 234, and a 414-wide page gives about 258.4.
            height(width * 234f / 375f)
            // A null suite is treated as not SVIP, so the VIP background is shown.
            if (view.getSuiteOf()?.isSVipSuit == true) {
                src(ImageUri.pageAssets("bg_svip_download_popup.webp"))
            } else {
                src(ImageUri.pageAssets("bg_vip_download_popup.webp"))
            }
        }
    }
}
