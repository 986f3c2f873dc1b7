/*
 * Configures the loading view by applying a LoadingViewAttr to it; it holds no page reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

internal class LoadingViewContent : Function1<LoadingView, Unit> {
    override fun invoke(loadingView: LoadingView) {
        loadingView.attr(LoadingViewAttr())
    }
}
