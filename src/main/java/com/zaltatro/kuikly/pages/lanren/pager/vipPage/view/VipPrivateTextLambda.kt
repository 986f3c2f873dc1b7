/*
 * Configures a text view solely by applying VipPrivateTextAttrLambda bound to the view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.TextView

internal class VipPrivateTextLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<TextView, Unit> {
    override fun invoke(text: TextView) {
        text.attr(VipPrivateTextAttrLambda(view))
    }
}
