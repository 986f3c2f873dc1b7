/*
 * Image cell of an item row: applies ImageCellAttr, adds one image and attaches the ImageCellEvent
 * click handling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

internal val ImageCell: DivView.() -> Unit = {
    attr(ImageCellAttr)
    Image(ImageCellContent)
    event(ImageCellEvent)
}
