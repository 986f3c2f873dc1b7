/*
 * Turns a tap on a comment row into navigation to the comment dialogue page, using the page
 * context resolved from the trends list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.EntityTypeMapper
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentItemModel
import com.tencent.kuikly.core.base.event.ClickParams

class CommentClickBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
) : (ClickParams) -> Unit {

    override fun invoke(receiver: ClickParams) {
        // A tap does nothing when the item is any other type.
        if (data is UserTrendsCommentItemModel) {
            // The comment's id is sent as the reply target. entityName goes out under both
            // "entityName" and "entity_name", and entityType is passed through
            // EntityTypeMapper.toValue rather than as is. The third argument is null.
            LRRouter.openWithParams(
                PageContextHelper.contextOf(ctx),
                PT.COMMENT_DIALOGUE,
                null,
                mapOf(
                    "replyId" to data.commentId,
                    "entityId" to data.entityId,
                    "entityName" to data.entityName,
                    "entity_name" to data.entityName,
                    "entityType" to EntityTypeMapper.toValue(data.entityType),
                ),
            )
        }
    }
}
