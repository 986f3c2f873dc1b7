/*
 * Applies the header label's attributes to the given text view and does nothing else.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.TextView

internal object QualityHeaderText : ((TextView) -> Unit) {
    override fun invoke(headerText: TextView) {
        headerText.attr(QualityHeaderTextAttr)
    }
}
