/*
 * Else branch of the banner condition: it renders one image, configured by BannerImage for the
 * same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal class BannerVelse(private val page: PendingPaymentPage) : Function1<ConditionView, Unit> {
    override fun invoke(view: ConditionView) {
        view.Image(BannerImage(page))
    }
}
