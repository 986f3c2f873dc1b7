/*
 * Configures the loading view by applying LoadingCenterAttr only, with no events or children
 * added.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

internal object LoadingViewBuilder : (LoadingView) -> Unit {
    override fun invoke(loading: LoadingView) {
        loading.attr(LoadingCenterAttr)
    }
}
