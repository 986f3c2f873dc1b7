/*
 * Composes the button text from three spans in order: symbol, price, label. For example, a
 * formattedPrice of 30 reads as ¥30 followed by the label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.RichTextView
import com.tencent.kuikly.core.views.Span

internal class VipDownloadBtnRichText(
    private val ctx: VipDownloadPopupView
) : Function1<RichTextView, Unit> {
    override fun invoke(richText: RichTextView) {
        richText.Span(VipDownloadBtnPriceSymbolSpan)
        richText.Span(VipDownloadBtnPriceSpan(ctx))
        richText.Span(VipDownloadBtnUnlimitedSpan)
    }
}
