/*
 * Styles the buy button as a flexible 42-high pill with a left-to-right three-stop gradient,
 * picking the palette from the popup's suite and registering reporting only when a suite exists.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.compose.ButtonAttr

internal class BuyButtonAttr(private val view: VipDownloadPopupView) : Function1<ButtonAttr, Unit> {
    override fun invoke(attr: ButtonAttr) {
        attr.flex(1f)
        attr.height(42f)
        val suite = VipDownloadPopupView.getSuiteOf(view)
        // A null suite takes the else branch, so the button still gets the default gradient before
        // any suite is available.
        if (suite != null && suite.isSVipSuit()) {
            attr.backgroundLinearGradient(
                Direction.TO_RIGHT,
                ColorStop(Color(0xFFF5A34C), 0f),
                ColorStop(Color(0xFFFFECC0), 0.5f),
                ColorStop(Color(0xFFEF902E), 1f)
            )
        } else {
            attr.backgroundLinearGradient(
                Direction.TO_RIGHT,
                ColorStop(Color(0xFFFFD47F), 0f),
                ColorStop(Color(0xFFFFEEC7), 0.5f),
                ColorStop(Color(0xFFFFD47F), 1f)
            )
        }
        attr.borderRadius(21f)
        // The suite is read again here because BuyButtonElement dereferences it with !!, so it
        // must be non-null when registering.
        if (VipDownloadPopupView.getSuiteOf(view) != null) {
            dtElement(attr, BuyButtonElement(view))
        }
    }
}
