/*
 * Applies LoadingViewAttrInit as the loading view's attributes, which is its only setup.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

/**
 * 加载视图初始化
 */
internal object LoadingViewInit : (LoadingView) -> Unit {
    override fun invoke(loadingView: LoadingView) {
        loadingView.attr(LoadingViewAttrInit)
    }
}
