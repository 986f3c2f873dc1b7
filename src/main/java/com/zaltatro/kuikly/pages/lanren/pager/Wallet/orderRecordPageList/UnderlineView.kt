/*
 * Draws the tab underline as a div styled by UnderlineAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivView

internal val UnderlineView: DivView.() -> Unit = {
    attr(UnderlineAttr)
}
