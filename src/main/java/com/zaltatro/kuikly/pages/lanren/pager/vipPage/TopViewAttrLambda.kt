/*
 * Copies the page's current VIP, user, price and pending order state into the top view's
 * attributes. It also pins the view along the top edge, above its siblings.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipTopViewAttr

class TopViewAttrLambda(private val page: VipPage) : (VipTopViewAttr)->Unit {

    override fun invoke(self: VipTopViewAttr) {
        self.vipModel = page.vipModel
        self.miniPrice = page.miniPrice
        self.userInfo = page.userInfo
        self.login = page.isLogin
        // If viewModel is null, vipPageInfo is set to null.
        self.vipPageInfo = page.viewModel?.vipPageModel2
        self.pendingOrderModel = page.pendingOrderModel
        self.showPendingOrder = page.showPendingOrder
        self.remainingTime = page.remainingTime
        self.zIndex(1)
        // bottom is left unset
        self.absolutePosition(0f,0f,right = 0f)
        self.visibility(page.topViewVisible)
    }
}
