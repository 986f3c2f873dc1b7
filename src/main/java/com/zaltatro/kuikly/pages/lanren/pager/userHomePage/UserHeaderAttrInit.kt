/*
 * Fills the header view's attributes from page state: its width is set to the pager's page width,
 * and the anchor, self-home, back-flow, selfVip, first-page honors and honorRefer values are
 * copied as they stand when this block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserHeaderViewAttr

internal class UserHeaderAttrInit(private val ctx: UserHomePage) : (UserHeaderViewAttr) -> Unit {
    override fun invoke(attr: UserHeaderViewAttr) {
        attr.width(attr.pagerData.pageViewWidth)
        attr.anchorInfo = ctx.anchorInfo
        attr.selfHome = ctx.isSelfHome
        attr.selfBackFlow = ctx.isSelfBackFlow
        attr.selfVip = ctx.selfVip
        attr.firstPageHonors = ctx.firstPageHonors
        attr.honorRefer = ctx.honorRefer
    }
}
