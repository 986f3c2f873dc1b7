/*
 * Builds the button label from three spans. Their order sets the display: symbol, then price, then
 * suffix.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.RichTextView
import com.tencent.kuikly.core.views.Span

internal class BuyButtonRichText(private val popup: VipLevelUpgradePopupView) : (RichTextView) -> Unit {
    override operator fun invoke(rt: RichTextView) {
        rt.Span(PriceSymbolSpan)
        rt.Span(PriceSpan(popup))
        rt.Span(UpgradeSuffixSpan)
    }
}
