/*
 * Routes the badge's click to RouteToVipMemberClick, which opens the VIP member page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageEvent

internal fun svipExpireBadgeEvent(view: UserHeaderView, traceId: String): ImageEvent.() -> Unit = {
    click(RouteToVipMemberClick(view, traceId))
}
