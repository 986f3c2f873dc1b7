/*
 * Renders the spacer div by applying the shared SpacerAttr width setting.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivView

internal object SpacerView : Function1<DivView, Unit> {
    override fun invoke(divView: DivView) {
        divView.attr(SpacerAttr)
    }
}
