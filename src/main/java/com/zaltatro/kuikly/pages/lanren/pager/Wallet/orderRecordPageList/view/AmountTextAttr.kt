/*
 * Styles the main amount text at size 16, weight 600 and right-aligned, with a bottom gap only
 * when a discount line may follow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.ColorUtils2

/**
 * 金额文本属性
 */
internal class AmountTextAttr(
    private val displayAmountText: String,
    private val hasDiscount: Boolean
) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.text("" + displayAmountText)
        attr.fontSize(16f)
        attr.fontWeight600()
        attr.lineHeight(20f)
        attr.color(ColorUtils2.parseColor(Color, "", ""))
        attr.textAlignRight()
        // With hasDiscount true, the 4f margin separates the amount from the discount line added
        // after it; otherwise the column ends at the text.
        attr.marginBottom(if (hasDiscount) 4f else 0f) // marginBottom: 4px，仅在有优惠金额时
    }
}
