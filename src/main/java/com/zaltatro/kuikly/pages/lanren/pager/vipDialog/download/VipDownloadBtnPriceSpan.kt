/*
 * Renders the bold price number in the button text from the popup's suite. With no suite or price
 * the span is empty, which leaves only the symbol and the label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextSpan
import sn.parse

internal class VipDownloadBtnPriceSpan(
    private val ctx: VipDownloadPopupView
) : Function1<TextSpan, Unit> {
    override fun invoke(span: TextSpan) {
        val priceText = ctx.suite?.formattedPrice ?: ""
        span.text(priceText)
        span.fontWeightBold()
        TextStyles.setPriceSize(span, 18f)
        span.color(Color.parse("#000000"))
    }
}
