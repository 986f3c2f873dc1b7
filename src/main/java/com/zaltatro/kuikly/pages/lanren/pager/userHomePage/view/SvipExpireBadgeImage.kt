/*
 * Joins the badge attributes and the click event into one ImageView setup, with one trace id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal fun svipExpireBadgeImage(view: UserHeaderView, traceId: String): ImageView.() -> Unit = {
    attr(svipExpireBadgeAttr(traceId))
    event(svipExpireBadgeEvent(view, traceId))
}
