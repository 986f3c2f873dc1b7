/*
 * Handles a tap on the medal entry by opening the medal Hippy page through the router, choosing
 * between two routing calls.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class MedalClickHandler(private val ctx: UserHeaderView) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        ctx.apply {
            // Only the user's own home on an OhOs pager uses routeToPage with just pageName=medal.
            // Every other case uses routeWithParams and adds targetPage=myMedal and the anchor's
            // userId, which is 0 if unknown.
            if (attr.isSelfHome && pagerData.isOhOs) {
                PageContextHelper.lrRouter(ctx).routeToPage(
                    PT.HIPPY_PAGE,
                    "pageName=medal"
                )
            } else {
                PageContextHelper.lrRouter(ctx).routeWithParams(
                    PT.HIPPY_PAGE,
                    null,
                    arrayOf("pageName=medal", "targetPage=myMedal", "userId=${attr.anchorInfo?.userId ?: 0L}")
                )
            }
        }
    }
}
