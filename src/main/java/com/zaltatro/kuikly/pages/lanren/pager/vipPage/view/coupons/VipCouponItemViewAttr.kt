/*
 * Holds the coupon shown by one coupon item view as an observable property, which starts as null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons

import com.zaltatro.kuikly.pages.lanren.common.observableProperty
import com.tencent.kuikly.core.base.ComposeAttr
import models.Coupon

class VipCouponItemViewAttr : ComposeAttr() {

    var coupon: Coupon? by observableProperty(null)
}
