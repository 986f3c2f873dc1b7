/*
 * Forwards a comment row's collect tap to the list's commentCollectClick, but only when the bound
 * item is a UserTrendsCommentItemModel; other items are ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentItemModel

class CommentCollectClickBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
) : () -> Unit {

    override operator fun invoke() {
        if (data is UserTrendsCommentItemModel) {
            ctx.commentCollectClick(data)
        }
    }
}
