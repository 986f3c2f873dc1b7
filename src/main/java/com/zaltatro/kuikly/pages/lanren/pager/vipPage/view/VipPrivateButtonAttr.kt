/*
 * Styles the VIP entrance button. It attaches the element id and extra data, and takes its size
 * and offset from values on the owning view. It rounds the corners and fills the button with a
 * three-stop diagonal gradient, centred on both axes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colors.fromStrings
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr

class VipPrivateButtonAttr(val ctx: UserInfoVipPrivateView) : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.dtElement(VipPrivateDtElementLambda(ctx))
        // Width and left margin come from the owning view, so the button follows whatever that
        // view computes instead of fixed sizes.
        it.width(ctx.buttonWidth)
        it.height(27f)
        it.marginLeft(ctx.buttonLeftMargin)
        it.borderRadius(40f)
        // The stops sit at 10%, 50% and 85% along the top-left to bottom-right diagonal.
        it.backgroundLinearGradient(Direction.TO_BOTTOM_RIGHT, ColorStop(Color.fromStrings("", ""), 0.1f), ColorStop(Color.fromStrings("", ""), 0.5f), ColorStop(Color.fromStrings("", ""), 0.85f))
        it.justifyContentCenter()
        it.alignSelfCenter()
    }
}
