/*
 * Builds the row container used in the else branch and nests the centred button row inside it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class VipPrivateRowLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(VipPrivateRowAttrLambda)
        div.View(VipPrivateButtonRowLambda(view))
    }
}
