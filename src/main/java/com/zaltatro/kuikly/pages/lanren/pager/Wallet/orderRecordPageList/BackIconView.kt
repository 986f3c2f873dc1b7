/*
 * Applies BackIconAttr's size, icon asset and position to the back-arrow image.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.ImageView

internal val BackIconView: ImageView.() -> Unit = {
    attr(BackIconAttr)
}
