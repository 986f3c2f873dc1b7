/*
 * Styles a text view as the CONSUMPTION tab label by applying a new TabTextAttr tied to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.TextView

internal class TabTextView(
    private val page: OrderRecordPage
) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(TabTextAttr(page))
    }
}
