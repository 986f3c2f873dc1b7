/*
 * Builds the popup's background image view by applying VipDownloadPopupBgAttr bound to this popup,
 * so its size and asset follow the popup's state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.ImageView

internal class VipDownloadPopupBgImage(
    private val view: VipDownloadPopupView,
) : Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        image.attr(VipDownloadPopupBgAttr(view))
    }
}
