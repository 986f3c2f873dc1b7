/*
 * Stores a single didFetchBonus callback, which does nothing until onDidFetchBonus replaces it;
 * each later registration overwrites the earlier one.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons

import com.tencent.kuikly.core.base.ComposeEvent

class VipCouponItemViewEvent : ComposeEvent() {

    var didFetchBonus: () -> Unit = {}

    fun onDidFetchBonus(handler: () -> Unit) {
        this.didFetchBonus = handler
    }
}
