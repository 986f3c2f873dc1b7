/*
 * Styles the price button as a fixed 148 by 33 pill with a diagonal gradient background, then
 * hands title text styling to VipPrivateTitleAttrLambda.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colorutils.gradientColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.compose.ButtonAttr

internal class VipPrivateButtonAttrLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<ButtonAttr, Unit> {
    override fun invoke(attr: ButtonAttr) {
        // These literals equal the buttonWidth 148 and buttonLeftMargin 0 that VipPrivateVifLambda
        // stores on the view, but are not read from it.
        attr.width(148.0f)
        attr.height(33.0f)
        attr.marginLeft(0.0f)
        attr.borderRadius(40.0f)
        // The stops sit at 10%, 50% and 85% along the top-left to bottom-right axis.
        attr.backgroundLinearGradient(Direction.TO_BOTTOM_RIGHT, ColorStop(Color.gradientColor("", ""), 0.1f), ColorStop(Color.gradientColor("", ""), 0.5f), ColorStop(Color.gradientColor("", ""), 0.85f))
        attr.titleAttr(VipPrivateTitleAttrLambda(view))
    }
}
