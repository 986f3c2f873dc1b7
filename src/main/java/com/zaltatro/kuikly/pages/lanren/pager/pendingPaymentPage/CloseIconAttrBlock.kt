/*
 * A stateless object, so one instance can serve every dialog; it styles the close icon as a 30 by
 * 30 image with margin 28, loaded from common assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

object CloseIconAttrBlock : Function1<ImageAttr, Unit> {
    override fun invoke(closeIcon: ImageAttr) {
        closeIcon.width(30f)
        closeIcon.height(30f)
        closeIcon.margin(28f)
        closeIcon.src(
            ImageUri.commonAssets("icon_close_popup.webp")
        )
    }
}
