/*
 * Shows the owning view's remaining time as countdown text from CountdownFormatter. The text uses
 * a small, regular-weight font and a 2 left margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colors.fromString
import com.zaltatro.kuikly.utils.CountdownFormatter
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

class VipPrivateRemainingAttr(val ctx: UserInfoVipPrivateView) : Function1<TextAttr, Unit> {
    override fun invoke(it: TextAttr) {
        it.text("" + CountdownFormatter.format(ctx.attr.remainingTime, true))
        it.fontSize(10f)
        it.marginLeft(2f)
        it.fontWeight400()
        it.color(Color.fromString(""))
    }
}
