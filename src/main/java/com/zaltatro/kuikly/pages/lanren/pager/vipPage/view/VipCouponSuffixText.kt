/*
 * Applies VipCouponSuffixAttr to a TextView; VipCouponRowContent adds it last in the row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.TextView

internal val VipCouponSuffixText: (TextView) -> Unit = { node ->
    node.attr(VipCouponSuffixAttr)
}
