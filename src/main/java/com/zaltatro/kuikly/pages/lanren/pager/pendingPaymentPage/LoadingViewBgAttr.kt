/*
 * Gives the loading view a transparent background, so whatever lies behind it stays visible and no
 * color is painted over it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr
import com.tencent.kuikly.core.base.Color
import utils.parseColor

internal object LoadingViewBgAttr : Function1<LoadingViewAttr, Unit> {
    override fun invoke(attr: LoadingViewAttr) {
        attr.setBackgroundColor(Color.parseColor("#00000000"))
    }
}
