/*
 * Click handler that opens the PT.VIP_MEMBER page through LRRouter and forwards the trace id
 * captured at construction.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class RouteToVipMemberClick(
    private val view: UserHeaderView,
    private val traceId: String,
) : (ClickParams) -> Unit {
    /**
     * The click parameters are ignored, so each click opens the same page with the same traceId.
     */
    override fun invoke(value: ClickParams) {
        LRRouter.openPage(
            view.pageContext, PT.VIP_MEMBER,
            mapOf(
                "traceId" to traceId,
            )
        )
    }
}
