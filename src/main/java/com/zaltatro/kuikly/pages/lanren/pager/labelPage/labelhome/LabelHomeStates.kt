package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.RankingList
import com.tencent.kuikly.core.base.ViewContainer

// The rows and states that LabelHomePage.body() names, drawn by the label views.

/** One ranking of the label ([index] in the page's list): its ranking list. */
internal fun ViewContainer<*, *>.Rich(item: RankingInfo, index: Int) = RankingList(RankingListItemBuilder(item))

/** The failed state ([pageStateType]) with its retry button. */
internal fun ViewContainer<*, *>.ErrorHandleView(pageStateType: PageStateType, onButtonClick: () -> Unit) =
    NetworkError {
        attr {
            flex(1f)
            onRetry(onButtonClick)
        }
    }

/** The loading state. */
internal fun ViewContainer<*, *>.AILoading() = LoadingView {
    attr {
        flex(1f)
    }
}
