/*
 * Sizes the banner image to the page width minus 30 and keeps a 345:150 aspect ratio, centered,
 * loaded from a page asset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class BannerImageAttr(private val page: PendingPaymentPage) : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        val imageWidth = page.pageData.pageViewWidth - 30f
        attr.width(imageWidth)
        // For example, a page width of 375 gives an image width of 345 and a height of 345 * 150 /
        // 345 = 150.
        attr.height(imageWidth * 150 / 345)
        attr.alignSelfCenter()
        attr.marginTop(10f)
        attr.src(ImageUri.pageAssets("more_vip_rights_banner.webp"))
    }
}
