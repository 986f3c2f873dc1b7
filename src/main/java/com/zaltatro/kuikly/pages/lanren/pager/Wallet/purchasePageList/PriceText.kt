/*
 * Price label builder; its text and styling all come from PriceTextAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.TextView

internal val PriceText: TextView.() -> Unit = {
    attr(PriceTextAttr)
}
