/*
 * Applies VipCouponLabelAttr to a TextView; VipCouponIfBranch uses it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.TextView

internal val VipCouponLabelText: (TextView) -> Unit = { node ->
    node.attr(VipCouponLabelAttr)
}
