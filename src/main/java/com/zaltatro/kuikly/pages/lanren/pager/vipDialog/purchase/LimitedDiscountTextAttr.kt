/*
 * Styles the single-line white discount label, centred with a 10 font and 14 line height, and
 * builds its text from the panel's current discount.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

/**
 * 限时优惠文本样式配置
 *
 * 配置限时优惠文本的样式和内容
 */
internal class LimitedDiscountTextAttr(
    private val panel: PurchaseVIPPanel
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontSize(10f)
        TextStyleHelper.styleMedium(attr)
        attr.textAlignCenter()
        attr.lines(1)
        attr.lineHeight(14f)
        attr.color(Color("#FFFFFFFF"))
        // The amount comes from panel.formatPrice(panel.curLimitedDiscount); the resulting text
        // width is what LimitedDiscountWidthListener later stores on the panel.
        attr.text("已限时优惠${panel.formatPrice(panel.curLimitedDiscount)}元")
    }
}
