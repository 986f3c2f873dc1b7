/*
 * Builds the badge container: applies RankBadgeLayoutAttr for its position, then adds one text
 * child configured by RankBadgeText.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal val RankBadge: (DivView.() -> Unit) = {
    attr(RankBadgeLayoutAttr)
    Text(RankBadgeText)
}
