/*
 * Handles a tap on the attention row by routing to PT.PERSONAL_FOLLOW for the header's anchor
 * user.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class AttentionClickHandler(private val ctx: UserHeaderView) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // If anchorInfo or its userId is null, the id falls back to 0L, so the route still fires
        // with 0.
        PageContextHelper.lrRouter(ctx).route(PT.PERSONAL_FOLLOW, ctx.attr.anchorInfo?.userId ?: 0L)
    }
}
