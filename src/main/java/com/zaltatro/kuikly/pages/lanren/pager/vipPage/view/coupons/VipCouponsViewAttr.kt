/*
 * Keeps the observable coupon list for the coupons view, which update refills from a source list,
 * and an optional slot for a position-reset handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observableList
import models.Coupon

class VipCouponsViewAttr : ComposeAttr() {

    var coupons: ObservableList<Coupon> by observableList<Coupon>(ObservableThreadSafetyMode.NONE)

    // Adds coupons until four of them without a bonus have been added
    fun update(elements: List<Coupon>) {
        // Clearing first makes each call replace the list instead of appending to it.
        coupons.clear()
        var count = 0
        for (e in elements) {
            coupons.add(e)
            if (e.bonus == null) count += 1
            // Because the break comes after the add, the fourth coupon without a bonus is kept:
            // for [A, B(bonus), C, D, E, F], A through E are kept and F is dropped.
            if (count == 4) break
        }
    }

    var resetPositionHandler: (() -> Unit)? = null
}
