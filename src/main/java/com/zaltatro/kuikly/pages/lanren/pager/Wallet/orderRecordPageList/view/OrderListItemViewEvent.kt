/*
 * Holds item-click and more-click callbacks, each a no-op by default; onItemClick and onMoreClick
 * replace them, and the last call wins.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.base.ComposeEvent

class OrderListItemViewEvent : ComposeEvent() {
    var itemClickHandler: () -> Unit = {}
    var moreClickHandler: () -> Unit = {}

    fun onItemClick(handler: () -> Unit) {
        itemClickHandler = handler
    }

    fun onMoreClick(handler: () -> Unit) {
        moreClickHandler = handler
    }
}
