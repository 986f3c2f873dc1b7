/*
 * Builds one comment row. CommentAttrBinding gets the item, the list position and the last-row
 * flag, while CommentEventBinding needs only the item and the list context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

class CommentViewBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
    private val idx: Int,
    private val last: Boolean,
) : (UserTrendsCommentView) -> Unit {

    override fun invoke(receiver: UserTrendsCommentView) {
        receiver.attr(CommentAttrBinding(data, ctx, idx, last))
        receiver.event(CommentEventBinding(data, ctx))
    }
}
