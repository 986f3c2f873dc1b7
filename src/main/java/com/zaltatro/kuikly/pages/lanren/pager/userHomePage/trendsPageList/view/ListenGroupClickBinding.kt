/*
 * Opens the listen-group post detail page for a tapped post row, keyed by the post's postId and
 * using the page context resolved from the trends list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsListenGroupItemModel
import com.tencent.kuikly.core.base.event.ClickParams

class ListenGroupClickBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
) : (ClickParams) -> Unit {

    override fun invoke(receiver: ClickParams) {
        // Taps on rows whose item is another type open nothing.
        if (data is UserTrendsListenGroupItemModel) {
            LRRouter.openWithId(
                PageContextHelper.contextOf(ctx),
                PT.LISTEN_GROUP_POST_DETAIL,
                data.postId,
            )
        }
    }
}
