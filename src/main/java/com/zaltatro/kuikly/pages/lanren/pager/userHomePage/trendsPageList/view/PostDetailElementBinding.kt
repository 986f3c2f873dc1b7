/*
 * Describes the "post_detail" tracking element, with the post id rendered as a string.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsListenGroupItemModel

class PostDetailElementBinding(private val data: Any?) : (DtElement) -> Unit {

    override fun invoke(receiver: DtElement) {
        receiver.eventName("post_detail")
        // The cast is unconditional, so data must be a UserTrendsListenGroupItemModel;
        // ListenGroupAttrBinding builds this only inside its type check.
        receiver.params(
            mapOf("post_id" to "${(data as UserTrendsListenGroupItemModel).postId}")
        )
    }
}
