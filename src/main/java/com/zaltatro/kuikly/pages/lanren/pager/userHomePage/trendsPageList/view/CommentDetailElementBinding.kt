/*
 * Describes the "comment_detail" tracking element, which carries the comment id as a string.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentItemModel

class CommentDetailElementBinding(private val data: Any?) : (DtElement) -> Unit {

    override fun invoke(receiver: DtElement) {
        receiver.eventName("comment_detail")
        // The cast is unconditional, so data must be a UserTrendsCommentItemModel;
        // CommentAttrBinding builds this only inside its type check.
        receiver.params(
            mapOf("comment_id" to "${(data as UserTrendsCommentItemModel).commentId}")
        )
    }
}
