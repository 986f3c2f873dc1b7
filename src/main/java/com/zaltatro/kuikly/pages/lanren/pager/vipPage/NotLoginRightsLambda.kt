/*
 * Styles the rights panel shown to logged-out users by applying NotLoginRightsAttrLambda, built
 * from the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipRightsView

class NotLoginRightsLambda(private val page: VipPage) : (VipRightsView)->Unit {

    override fun invoke(self: VipRightsView) {
        self.attr(NotLoginRightsAttrLambda(page))
    }
}
