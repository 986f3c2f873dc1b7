/*
 * Joins the v2 badge attributes and the click event into one ImageView setup.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal fun vipBadgeV2Image(view: UserHeaderView, traceId: String): ImageView.() -> Unit = {
    attr(vipBadgeV2Attr(traceId))
    event(vipBadgeV2Event(view, traceId))
}
