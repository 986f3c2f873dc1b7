/*
 * Holds the panel's height-change, close-page and purchase-success callbacks, each a no-op until a
 * caller registers one through the matching function.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.ComposeEvent

class PurchaseVIPPanelEvent : ComposeEvent() {
    var heightChanged: (Float) -> Unit = {}
        private set
    var closePage: () -> Unit = {}
        private set
    var purchaseSuccess: () -> Unit = {}
        private set

    /**
     * Each call replaces the earlier handler, so only the last registration runs.
     */
    fun closePage(handler: () -> Unit) {
        closePage = handler
    }

    fun heightChanged(handler: (Float) -> Unit) {
        heightChanged = handler
    }

    fun purchaseSuccess(handler: () -> Unit) {
        purchaseSuccess = handler
    }
}
