/*
 * Content of the vif branch: the badge text container is added first, then the gradient strip, and
 * the badge's zIndex keeps it above the strip.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal val RankBadgeCondition: (ConditionView.() -> Unit) = {
    View(RankBadge)
    View(RankBadgeBackground)
}
