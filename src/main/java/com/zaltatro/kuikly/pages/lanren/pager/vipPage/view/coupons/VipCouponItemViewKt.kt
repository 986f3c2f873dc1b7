/*
 * Adds a new VipCouponItemView as a child of the container and configures it with the init block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.VipCouponItem(init: VipCouponItemView.() -> Unit) {
    addChild(VipCouponItemView(), init)
}
