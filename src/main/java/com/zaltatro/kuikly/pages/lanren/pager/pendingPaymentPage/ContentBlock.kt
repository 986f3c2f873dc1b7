/*
 * Fills the dialog's content container: after styling, it adds the title text, the subtitle text,
 * a list built from the dialog, and the button row, in that child order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class ContentBlock(
    private val dialog: PendingPaymentRetainDialog
) : Function1<DivView, Unit> {
    override fun invoke(content: DivView) {
        content.attr(ContentAttrBlock)
        content.Text(TitleTextBlock)
        content.Text(SubtitleTextBlock)
        content.List(ListBlock(dialog))
        content.View(ButtonRowBlock(dialog))
    }
}
