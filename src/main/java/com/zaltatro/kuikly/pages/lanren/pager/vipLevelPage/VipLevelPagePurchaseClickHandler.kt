/*
 * Passes a purchase click's definition, which may be null, and its traceId unchanged to
 * page.onPurchaseClick.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import vo.VipLevelDefinition

internal class VipLevelPagePurchaseClickHandler(private val page: VipLevelPage) :
    (VipLevelDefinition?, String) -> Unit {

    override fun invoke(definition: VipLevelDefinition?, traceId: String) {
        page.onPurchaseClick(definition, traceId)
    }
}
