/*
 * A centered column, 34 high, that holds the price text inside ContentRow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal val ContentColumn: DivView.() -> Unit = {
    attr(ContentColumnAttr)
    Text(PriceText)
}
