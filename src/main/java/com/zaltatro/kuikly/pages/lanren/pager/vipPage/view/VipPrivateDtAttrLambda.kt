/*
 * Sets the button row's attributes by registering tracking data through dtElement with
 * VipPrivateEntranceTraceLambda, then centring its children in a horizontal row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

internal class VipPrivateDtAttrLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        dtElement(attr, VipPrivateEntranceTraceLambda(view))
        attr.flexDirectionRow()
        attr.justifyContentCenter()
        attr.alignSelfCenter()
    }
}
