/*
 * Styles a LoadingView so it flexes to fill the space left and shows the themed page background.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView
import theme.ThemeColors

internal object SubRankingPageBody1_5_1 : (LoadingView) -> Unit {
    override fun invoke(loadingView: LoadingView) {
        loadingView.attr {
            flex(1f)
            setBackgroundColor(ThemeColors.pageBackgroundColor())
        }
    }
}
