/*
 * Places the badge 2 from the bottom and 5 from the right of its parent, and zIndex 3 lifts it
 * over the background strip.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

internal val RankBadgeLayoutAttr: (DivAttr.() -> Unit) = {
    flex(1f)
    positionAbsolute()
    bottom(2f)
    right(5f)
    zIndex(3)
}
