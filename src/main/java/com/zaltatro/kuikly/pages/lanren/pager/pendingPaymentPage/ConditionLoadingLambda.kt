package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView
import com.tencent.kuikly.core.directives.ConditionView

/**
 * Builds the loading view inside the condition branch.
 */
internal object ConditionLoadingLambda : (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        // Each call adds one loading view, styled by LoadingViewLambda, to the condition view.
        condition.LoadingView(LoadingViewLambda)
    }
}
