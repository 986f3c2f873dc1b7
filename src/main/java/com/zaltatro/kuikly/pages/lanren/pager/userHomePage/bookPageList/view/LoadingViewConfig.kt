/*
 * Builds the loading view by applying only the fixed LoadingViewAttrConfig attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView

internal object LoadingViewConfig : (LRLoadingView) -> Unit {
    override fun invoke(it: LRLoadingView) {
        it.attr(LoadingViewAttrConfig)
    }
}
