/*
 * Answers true only while the page's loadState equals IS_LOADING, for use as a show-loading
 * condition.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class SubRankingPageBody1_4(
    private val ctx: SubRankingPage
) : () -> Boolean {
    override fun invoke(): Boolean {
        return ctx.loadState == PageStateType.IS_LOADING
    }
}
