/*
 * Text builder that only applies GrowthDetailTextAttr; it keeps no state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.TextView

internal object GrowthDetailTextBuilder : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(GrowthDetailTextAttr)
    }
}
