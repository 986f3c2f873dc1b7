/*
 * Builds the centred row around the price button: attributes carry tracking data and layout, the
 * button is nested, and the row div itself takes the click.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.compose.Button

internal class VipPrivateButtonRowLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(VipPrivateDtAttrLambda(view))
        div.Button(VipPrivateButtonLambda(view))
        div.event(VipPrivateButtonEventLambda(view))
    }
}
