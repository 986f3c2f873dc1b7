/*
 * Configures a LoadingView with LoadingViewBgAttr; it is a singleton object because it holds no
 * page state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

internal object LoadingViewBuilder : Function1<LoadingView, Unit> {
    override fun invoke(view: LoadingView) {
        view.attr(LoadingViewBgAttr)
    }
}
