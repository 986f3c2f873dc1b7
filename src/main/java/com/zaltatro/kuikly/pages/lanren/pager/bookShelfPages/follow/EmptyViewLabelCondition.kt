package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

// Shown on the label tab when a logged-in user follows no label.
internal class EmptyViewLabelCondition(
    private val page : LRBookshelfFollowPage
) : () -> Any {

    override fun invoke(): Any {
        // Index 1 is the label tab. This condition can never hold together with the announcer one.
        return page.labelList.isEmpty() && page.curTabIndex == 1 &&
                page.loadFollowDataState != PageStateType.IS_LOADING && page.isLogin
    }
}
