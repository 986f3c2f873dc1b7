/*
 * Declares the purchase-click callback, passed a level definition and a string.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header

import com.tencent.kuikly.core.base.ComposeEvent
import vo.VipLevelDefinition

class VipLevelItemViewEvent: ComposeEvent() {
    var onPurchaseClick: ((VipLevelDefinition?, String) -> Unit) ?=null
}
