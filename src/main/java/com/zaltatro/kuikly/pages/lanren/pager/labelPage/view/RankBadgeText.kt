/*
 * Applies RankBadgeTextAttr to the badge's text view and does nothing else.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.TextView

internal val RankBadgeText: (TextView.() -> Unit) = {
    attr(RankBadgeTextAttr)
}
