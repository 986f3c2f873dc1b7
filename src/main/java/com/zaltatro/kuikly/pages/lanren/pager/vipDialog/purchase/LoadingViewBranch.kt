/*
 * Branch that adds one View configured by LoadingViewBox, which covers the panel with the loading
 * overlay.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class LoadingViewBranch(private val panel: PurchaseVIPPanel) :
    (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.View(LoadingViewBox(panel))
    }
}
