/*
 * Sizes the pending-order icon to 8 by 14 and loads it from the common asset
 * icon_pending_order.webp.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

object VipPrivatePendingIconAttr : Function1<ImageAttr, Unit> {
    override fun invoke(it: ImageAttr) {
        it.size(8f, 14f)
        it.src(ImageUri.commonAssets("icon_pending_order.webp"))
    }
}
