/*
 * Builds the banner container inside the pending-payment list from container attributes, an image
 * and a conditional block whose branches all get the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

internal class BannerDiv(private val page: PendingPaymentPage) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(BannerDivAttr(page))
        view.Image(BannerImageProps)
        view.vif(BannerCondition(page), BannerVifContent(page))
        // The velse call comes right after vif so that it pairs with that condition.
        view.velse(BannerVelse(page))
    }
}
