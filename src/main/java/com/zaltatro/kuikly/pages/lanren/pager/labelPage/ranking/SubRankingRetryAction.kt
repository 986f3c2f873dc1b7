/*
 * Setting IS_LOADING before initData makes the error condition false at once, so the error view
 * goes away during the reload.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class SubRankingRetryAction(private val page: SubRankingPage) : () -> Unit {
    override fun invoke() {
        page.loadState = PageStateType.IS_LOADING
        page.initData()
    }
}
