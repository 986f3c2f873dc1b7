/*
 * Turns a div into the tab indicator bar by applying IndicatorBarAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.DivView

internal object IndicatorBarView : (DivView) -> Unit {
    override fun invoke(indicator: DivView) {
        indicator.attr(IndicatorBarAttr)
    }
}
