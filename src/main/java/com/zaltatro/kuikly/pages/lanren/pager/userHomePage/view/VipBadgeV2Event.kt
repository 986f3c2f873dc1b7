/*
 * Routes the v2 badge's click to VipMemberClickV2, which opens the VIP member page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageEvent

internal fun vipBadgeV2Event(view: UserHeaderView, traceId: String): ImageEvent.() -> Unit = {
    click(VipMemberClickV2(view, traceId))
}
