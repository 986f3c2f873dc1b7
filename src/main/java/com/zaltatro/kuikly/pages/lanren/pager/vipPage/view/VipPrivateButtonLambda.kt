/*
 * Configures the button view with attributes only; its clicks are caught by the enclosing row
 * div's event instead.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.compose.ButtonView

internal class VipPrivateButtonLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<ButtonView, Unit> {
    override fun invoke(button: ButtonView) {
        button.attr(VipPrivateButtonAttrLambda(view))
    }
}
