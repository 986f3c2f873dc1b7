/*
 * Content of the loading branch: adds a loading view configured by LoadingViewBuilder to the
 * condition view, with no page reference needed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.loadingView
import com.tencent.kuikly.core.directives.ConditionView

internal object LoadingVif : Function1<ConditionView, Unit> {
    override fun invoke(view: ConditionView) {
        view.loadingView(LoadingViewBuilder)
    }
}
