/*
 * Builds the spacer div by applying PayTypeSpacerAttr, so its height is set in one place.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivView

internal object PayTypeSpacerView : Function1<DivView, Unit> {
    override fun invoke(divView: DivView) {
        divView.attr(PayTypeSpacerAttr)
    }
}
