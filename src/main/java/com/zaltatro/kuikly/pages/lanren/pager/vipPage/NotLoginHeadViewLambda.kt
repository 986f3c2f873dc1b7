/*
 * Builds the not-logged-in header from an image, a rights panel and a tip text, added in that
 * order. It then attaches the listener that records the header's height.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipRightsView
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

class NotLoginHeadViewLambda(private val page: VipPage) : (DivView)->Unit {

    override fun invoke(self: DivView) {
        self.Image(NotLoginHeadImageLambda(page))

        self.VipRightsView(NotLoginRightsLambda(page))

        page.buildTipText("登录最高享15元特惠",15).invoke(self)

        self.event(NotLoginHeadEventLambda(page))
    }
}
