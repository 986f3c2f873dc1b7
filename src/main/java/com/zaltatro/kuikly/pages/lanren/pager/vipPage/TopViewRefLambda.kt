/*
 * Saves the top view's reference into page.topViewRef, each call replacing the earlier one, for
 * later page access.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipTopView
import com.tencent.kuikly.core.base.ViewRef

class TopViewRefLambda(private val page: VipPage) : (ViewRef<VipTopView>)->Unit {

    override fun invoke(self: ViewRef<VipTopView>) {
        page.topViewRef = self
    }
}
