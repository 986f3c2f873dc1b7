/*
 * Wires a comment row's three handlers (collect, res and plain click), each a new binding that
 * captures the same item and list context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

class CommentEventBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
) : (UserTrendsCommentEvent) -> Unit {

    override fun invoke(receiver: UserTrendsCommentEvent) {
        receiver.collectClick(CommentCollectClickBinding(data, ctx))
        receiver.resClick(CommentResClickBinding(data, ctx))
        receiver.click(CommentClickBinding(data, ctx))
    }
}
