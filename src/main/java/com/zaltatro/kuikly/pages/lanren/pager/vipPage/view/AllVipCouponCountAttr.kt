/*
 * Styles the text node that shows the total VIP coupon count, read from the view's vipCouponStat
 * each time the attr is applied.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colors.fromStrings
import com.zaltatro.kuikly.pages.lanren.common.applyFontSize
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class AllVipCouponCountAttr(private val view: UserInfoVipPrivateView) : (TextAttr) -> Unit {
    override operator fun invoke(attr: TextAttr) {
        // A null vipCouponStat or a null count falls back to 0, so the text then reads "0".
        val count = view.getAttr().vipCouponStat?.allVipCouponCount ?: 0
        attr.text(count.toString())
        attr.fontSize(15.0f)
        attr.color(Color.fromStrings("", ""))
        attr.applyFontSize(15.0f)
        attr.fontWeight600()
        attr.useDpFontSizeDim(true)
    }
}
