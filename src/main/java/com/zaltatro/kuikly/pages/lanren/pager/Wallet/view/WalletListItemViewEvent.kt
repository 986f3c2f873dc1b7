/*
 * Stores the row's click callback, a no-op until onItemClick replaces it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.view

import com.tencent.kuikly.core.base.ComposeEvent

class WalletListItemViewEvent : ComposeEvent() {
    var itemClickHandler: () -> Unit = {}
    fun onItemClick(handler: () -> Unit) {
        itemClickHandler = handler
    }
}
