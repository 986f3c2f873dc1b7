/*
 * Stores the recharge and bind-phone click callbacks for a wallet balance card. Each starts as a
 * no-op, and the matching on…Click call replaces it, so the last registration wins.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.view

import com.tencent.kuikly.core.base.ComposeEvent

class WalletBalanceCardViewEvent : ComposeEvent() {
    var rechargeClickHandler: () -> Unit = {}
    var bindPhoneClickHandler: () -> Unit = {}

    fun onBindPhoneClick(handler: () -> Unit) {
        this.bindPhoneClickHandler = handler
    }

    fun onRechargeClick(handler: () -> Unit) {
        this.rechargeClickHandler = handler
    }

}
