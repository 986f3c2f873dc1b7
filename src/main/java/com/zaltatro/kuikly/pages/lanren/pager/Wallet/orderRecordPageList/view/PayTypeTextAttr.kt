/*
 * Styles the pay type label with text from OrderItem.getPayTypeText for the order's payType, at
 * size 12 and weight 400.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.ColorUtils2

/**
 * PayType文本属性
 */
internal class PayTypeTextAttr(
    private val order: OrderItem
) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.text(OrderItem.getPayTypeText(order.payType))
        attr.fontSize(12f)
        attr.fontWeight400()
        attr.lineHeight(16f)
        attr.color(ColorUtils2.parseColor(Color, "", ""))
        // Gives the gap from the time text that FormattedTimeColumn adds before this label.
        attr.marginLeft(8f) // 间距：8px
    }
}
