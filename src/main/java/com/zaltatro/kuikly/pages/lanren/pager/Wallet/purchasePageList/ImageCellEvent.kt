/*
 * Attaches an ImageClickHandler, built from this event scope, to clicks on the cell.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivEvent

internal val ImageCellEvent: DivEvent.() -> Unit = {
    click(ImageClickHandler(this))
}
