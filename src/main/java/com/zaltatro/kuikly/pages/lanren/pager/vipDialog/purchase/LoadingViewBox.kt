/*
 * Configures the loading overlay div, where LoadingViewAttr sizes and positions it and
 * bindLoadingView attaches the loading view using LoadingViewConfig.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.common.others.bindLoadingView
import com.tencent.kuikly.core.views.DivView

internal class LoadingViewBox(private val panel: PurchaseVIPPanel) :
    (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.attr(LoadingViewAttr(panel))
        divView.bindLoadingView(LoadingViewConfig)
    }
}
