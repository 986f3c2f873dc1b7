/*
 * Renders the price span from the popup's current suite, in bold black at size 18.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import colors.parseColor
import com.zaltatro.kuikly.pages.lanren.common.applyFontSize
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextSpan

internal class PriceSpan(private val popup: VipLevelUpgradePopupView) : (TextSpan) -> Unit {
    override operator fun invoke(span: TextSpan) {
        // With no suite, the text is empty, so only the symbol and the suffix show.
        val priceText = VipLevelUpgradePopupView.callGetSuite(popup)?.formattedPrice ?: ""
        span.text(priceText)
        span.fontWeightBold()
        applyFontSize(span, 18f)
        span.color(Color.parseColor("#000000"))
    }
}
