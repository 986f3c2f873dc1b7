/*
 * Fills the block's inner div, applying attributes and its own event handler, then adding an
 * image, a label text and a view-bound text in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class VipPrivateDivLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(VipPrivateDivAttrLambda(view))
        div.event(VipPrivateDivEventLambda(view))
        // The image and label builders are passed without the view, so they cannot read its state;
        // only the last text does.
        div.Image(VipPrivateImageLambda)
        div.Text(VipPrivateLabelLambda)
        div.Text(VipPrivateTextLambda(view))
    }
}
