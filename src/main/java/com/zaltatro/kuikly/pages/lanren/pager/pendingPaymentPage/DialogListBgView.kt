/*
 * Fills the list area with a 249 by 196 background image, pinned to all four edges and loaded from
 * page assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageView

val DialogListBgView: ImageView.() -> Unit = {
    attr {
        positionAbsolute()
        absolutePosition(top = 0f, left = 0f, bottom = 0f, right = 0f)
        width(249F)
        height(196F)
        src(ImageUri.pageAssets("pending_pay_retain_dialog_res_bg.webp"))
    }
}
