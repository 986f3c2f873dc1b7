/*
 * Pairs the two order-record kinds with a numeric raw value and a display title.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.data

enum class OrderRecordType(val rawValue: Int, val title: String) {
    CONSUMPTION(2, "消费记录"),
    RECHARGE(1, "充值记录")
}
