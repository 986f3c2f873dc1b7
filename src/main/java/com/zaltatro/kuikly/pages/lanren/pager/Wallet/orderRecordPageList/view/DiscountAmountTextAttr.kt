/*
 * Styles the smaller discount text at size 12, weight 400 and right-aligned, to match the amount
 * above it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.ColorUtils2

/**
 * 优惠金额文本属性
 */
internal class DiscountAmountTextAttr(
    private val discountAmount: Double
) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        // Uses Double's string form, so 5.0 renders as "5.0".
        attr.text("" + discountAmount + "")
        attr.fontSize(12f)
        attr.fontWeight400()
        attr.lineHeight(16f)
        attr.color(ColorUtils2.parseColor(Color, "", ""))
        attr.textAlignRight()
    }
}
