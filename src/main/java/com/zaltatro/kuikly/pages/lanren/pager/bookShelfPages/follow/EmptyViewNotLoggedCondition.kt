package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

// Shown once loading is over and the user is not logged in.
internal class EmptyViewNotLoggedCondition(
    private val page: LRBookshelfFollowPage
) : () -> Any {

    override fun invoke(): Any {
        // Returns a Boolean typed as Any. It ignores the tab index and the list contents.
        return page.loadFollowDataState != PageStateType.IS_LOADING && !page.isLogin
    }
}
