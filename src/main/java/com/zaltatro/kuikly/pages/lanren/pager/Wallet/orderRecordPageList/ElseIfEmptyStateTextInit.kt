/*
 * Applies ElseIfEmptyStateTextAttr to the label's attributes; the label gets no events here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.TextView

object ElseIfEmptyStateTextInit:(TextView) -> Unit {

    override operator fun invoke(text: TextView) {
        text.attr(ElseIfEmptyStateTextAttr)
    }
}
