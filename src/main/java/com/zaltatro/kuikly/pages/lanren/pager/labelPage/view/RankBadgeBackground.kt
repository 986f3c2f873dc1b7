/*
 * Configures a div only through RankBadgeBackgroundAttr and gives it no children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivView

internal val RankBadgeBackground: (DivView.() -> Unit) = {
    attr(RankBadgeBackgroundAttr)
}
