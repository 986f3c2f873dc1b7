package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.directives.ConditionView
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

/** The ranking page's loading state: the loading view over the whole page. */
internal fun ConditionView.loadingContent() {
    LoadingView {
        attr { flex(1f) }
    }
}

/** The ranking page's network-error state, whose retry loads the rankings again. */
internal fun ConditionView.errorContent(page: SubRankingPage) = SubRankingErrorBranch(page).invoke(this)
