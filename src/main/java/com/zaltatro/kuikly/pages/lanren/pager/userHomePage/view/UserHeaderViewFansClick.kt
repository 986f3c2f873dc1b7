/*
 * Click handler for the fans area; it opens the PERSONAL_FANS route through the router that
 * PageContextHelper returns for the header view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class UserHeaderViewFansClick(private val ctx: UserHeaderView) :
    (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // If anchorInfo or its userId is null, 0L is sent as the user id.
        PageContextHelper.getRouter(ctx = ctx)
            .navigate(routeTarget = PT.PERSONAL_FANS, userId = ctx.attr.anchorInfo?.userId ?: 0L)
    }
}
