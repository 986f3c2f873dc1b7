package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView
import com.tencent.kuikly.core.directives.ConditionView

/**
 * Builds the loading view inside the condition branch.
 */
internal object ConditionLoadingLambda : (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        // The condition argument is never read; each call builds one loading view styled by
        // LoadingViewLambda.
        com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView(LoadingViewLambda)
    }
}
