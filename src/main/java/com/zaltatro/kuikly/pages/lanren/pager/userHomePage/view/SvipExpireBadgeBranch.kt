/*
 * ConditionView branch content that renders the expired SVIP badge image.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

/**
 * Reads the trace id once so that the badge's report element and its click share it.
 */
internal fun SvipExpireBadgeBranch(view: UserHeaderView): ConditionView.() -> Unit = {
    val traceId = TraceIdManager.get()
    Image(svipExpireBadgeImage(view, traceId))
}
