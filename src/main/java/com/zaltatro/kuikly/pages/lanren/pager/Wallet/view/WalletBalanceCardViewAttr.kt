/*
 * Holds the card's inputs as observable properties, so card code that reads them re-renders when
 * they change. Each setter method assigns its property, and the defaults are 0.0 for both balances
 * and false for the phone flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable

class WalletBalanceCardViewAttr : ComposeAttr() {
    var balance: Double by observable(ObservableThreadSafetyMode.NONE, 0.0)
    var coinBalance: Double by observable(ObservableThreadSafetyMode.NONE, 0.0)
    var isPhoneBinded: Boolean by observable(ObservableThreadSafetyMode.NONE, false)

    fun isPhoneBinded(isPhoneBinded: Boolean) {
        this.isPhoneBinded = isPhoneBinded
    }

    fun balance(balance: Double) {
        this.balance = balance
    }

    fun coinBalance(coinBalance: Double) {
        this.coinBalance = coinBalance
    }
}
