/*
 * Indicator view body that only applies IndicatorBarAttr, so all indicator styling lives in that
 * object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.DivView

/** Tab 指示条 indicator */
internal object IndicatorBarView : ((DivView) -> Unit) {
    override fun invoke(indicator: DivView) {
        indicator.attr(IndicatorBarAttr)
    }
}
