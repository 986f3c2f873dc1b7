/*
 * Configures a banner image view by applying BannerImageAttr, which sizes and places it from the
 * page's width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.ImageView

internal class BannerImage(private val page: PendingPaymentPage) : Function1<ImageView, Unit> {
    override fun invoke(view: ImageView) {
        view.attr(BannerImageAttr(page))
    }
}
