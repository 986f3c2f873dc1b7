/*
 * Scrolling list that fills the free space, with no scroll indicator and no bounce.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.ListAttr

internal val PurchaseListAttr: ListAttr.() -> Unit = {
    flex(1f)
    showScrollerIndicator(false)
    bouncesEnable(false)
}
