/*
 * Applies the shared LoadingViewStyle to a loading view; ConditionLoadingLambda passes this object
 * when building one.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

/**
 * Applies the loading view style.
 */
internal object LoadingViewLambda : (LoadingView) -> Unit {
    override fun invoke(view: LoadingView) {
        view.attr(LoadingViewStyle)
    }
}
