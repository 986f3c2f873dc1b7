/*
 * Applies the badge label's text attributes to the given text view, with no other setup.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.TextView

internal object QualityBadgeText : ((TextView) -> Unit) {
    override fun invoke(badgeText: TextView) {
        badgeText.attr(QualityBadgeTextAttr)
    }
}
