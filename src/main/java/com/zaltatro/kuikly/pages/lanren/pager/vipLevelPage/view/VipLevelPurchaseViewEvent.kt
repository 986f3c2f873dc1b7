/*
 * Carries the purchase callback, which receives the selected definition, possibly null, and the
 * trace id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelDefinition
import com.tencent.kuikly.core.base.ComposeEvent

class VipLevelPurchaseViewEvent: ComposeEvent() {
    var onPurchaseClick: ((VipLevelDefinition?, String) -> Unit)? = null
}
