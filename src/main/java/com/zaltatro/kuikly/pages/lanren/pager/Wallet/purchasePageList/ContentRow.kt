/*
 * Middle cell of an item row; it wraps ContentColumn and centers it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal val ContentRow: DivView.() -> Unit = {
    attr(ContentRowAttr)
    View(ContentColumn)
}
