/*
 * Builds the pending-order image by applying the shared VipPrivatePendingIconAttr settings.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.ImageView

object VipPrivatePendingIcon : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        it.attr(VipPrivatePendingIconAttr)
    }
}
