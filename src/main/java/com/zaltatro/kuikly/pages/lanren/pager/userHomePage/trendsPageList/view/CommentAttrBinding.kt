/*
 * Fills a comment row's attributes from one list item. A UserTrendsCommentItemModel supplies the
 * model, the list's anchorInfo and a "comment_detail" tracking element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.bindDtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentItemModel

class CommentAttrBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
    private val idx: Int,
    private val last: Boolean,
) : (UserTrendsCommentAttr) -> Unit {

    override fun invoke(receiver: UserTrendsCommentAttr) {
        if (data is UserTrendsCommentItemModel) {
            receiver.model = data
            receiver.anchorInfo = ctx.anchorInfo
            receiver.bindDtElement(CommentDetailElementBinding(data))
        }
        // These are set outside the type check, so a row receives its position even when data is
        // some other type.
        receiver.index = idx
        receiver.lastOne = last
    }
}
