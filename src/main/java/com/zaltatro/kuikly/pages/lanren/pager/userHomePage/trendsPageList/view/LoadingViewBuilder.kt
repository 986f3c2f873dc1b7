/*
 * Applies LoadingStyleAttr to a loading view and passes the list along, so the view's offset can
 * depend on the list's entry info.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView

class LoadingViewBuilder(private val list: UserPageTrendsList) : (LRLoadingView) -> Unit {


    override fun invoke(loadingView: LRLoadingView) {
        loadingView.attr(LoadingStyleAttr(list))

    }
}
