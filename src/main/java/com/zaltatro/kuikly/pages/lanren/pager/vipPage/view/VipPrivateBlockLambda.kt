/*
 * Builds the clickable VIP block inside a div by applying its attributes, nesting an inner div
 * that holds the image and texts, and binding a click handler, all sharing the same view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class VipPrivateBlockLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(VipPrivateBlockAttrLambda(view))
        div.View(VipPrivateDivLambda(view))
        div.event(VipPrivateEventLambda(view))
    }
}
