package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

// Shown on the announcer tab when a logged-in user follows no announcer.
internal class EmptyViewAnnouncerCondition(
    private val page: LRBookshelfFollowPage
) : () -> Any {
    override fun invoke(): Any {
        // All four terms must hold. Index 0 is the announcer tab, and nothing shows while loading.
        return page.announcerList.isEmpty() && page.curTabIndex == 0 &&
                page.loadFollowDataState != PageStateType.IS_LOADING && page.isLogin
    }
}
