/*
 * Builds the indicator bar div by applying the shared indicator styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivView

internal object IndicatorBarView : (DivView) -> Unit {
    override fun invoke(p1: DivView) {
        p1.attr(IndicatorBarAttr)
    }
}
