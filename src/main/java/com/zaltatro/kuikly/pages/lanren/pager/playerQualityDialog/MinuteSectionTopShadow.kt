/*
 * A plain div styled entirely by MinuteSectionTopShadowAttr, with no children or events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView

object MinuteSectionTopShadow : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.run {
            attr(MinuteSectionTopShadowAttr)
        }
    }

}
