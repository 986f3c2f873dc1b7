/*
 * Applies TopShadowAttr to a div, which PickerContainer adds as the upper fade.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView

internal object TopShadowView : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        it.attr(TopShadowAttr)
    }
}
