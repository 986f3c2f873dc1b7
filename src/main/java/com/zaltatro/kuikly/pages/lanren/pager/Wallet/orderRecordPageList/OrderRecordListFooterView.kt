/*
 * Builds the footer container: it applies OrderRecordListFooterAttr for height and centering, then
 * adds one Text child styled by OrderRecordListFooterText.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal object OrderRecordListFooterView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        val that = view
        that.attr(OrderRecordListFooterAttr)
        that.Text(OrderRecordListFooterText)
    }

}
