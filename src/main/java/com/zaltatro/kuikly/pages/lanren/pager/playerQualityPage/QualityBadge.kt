/*
 * Builds the quality badge by styling the given div from the page's state, then adding its text
 * child.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class QualityBadge(
    private val page: PlayerQualitySettingPage,
) : ((DivView) -> Unit) {
    override fun invoke(badge: DivView) {
        badge.attr(QualityBadgeAttr(page))
        badge.Text(QualityBadgeText)
    }
}
