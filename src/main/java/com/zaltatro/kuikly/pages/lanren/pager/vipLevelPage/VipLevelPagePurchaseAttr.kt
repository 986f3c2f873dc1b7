/*
 * Configures the purchase view with a 10 top margin and full page width. It reads the current
 * definition, level profile, VIP status and traceId from the page each time it runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipLevelPurchaseViewAttr

internal class VipLevelPagePurchaseAttr(private val page: VipLevelPage) :
    (VipLevelPurchaseViewAttr) -> Unit {

    override fun invoke(attr: VipLevelPurchaseViewAttr) {
        attr.marginTop(10f)
        attr.width(attr.pagerData.pageViewWidth)
        attr.definition = page.currentDefinition
        attr.userLevelProfile = page.userLevelProfile
        // VIP status is asked of the view model's userManager for page.currentUserId.
        attr.vip = page.viewModel.userManager.isVip(page.currentUserId)
        attr.traceId = page.traceId
    }
}
