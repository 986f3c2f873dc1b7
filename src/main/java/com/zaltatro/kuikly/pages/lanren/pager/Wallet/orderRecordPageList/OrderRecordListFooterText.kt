/*
 * Configures the footer's text view by applying OrderRecordListFooterTextAttr to its attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.TextView

internal object OrderRecordListFooterText : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        val that = textView
        that.attr(OrderRecordListFooterTextAttr)

    }

}
