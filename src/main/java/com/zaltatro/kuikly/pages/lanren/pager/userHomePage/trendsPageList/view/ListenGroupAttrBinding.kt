/*
 * Fills a listen-group post row's attributes. Unlike the comment and release rows, it takes no
 * list context and sets no anchorInfo.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.bindDtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsListenGroupItemModel

class ListenGroupAttrBinding(
    private val data: Any?,
    private val idx: Int,
    private val last: Boolean,
) : (UserTrendsListenGroupAttr) -> Unit {

    override fun invoke(receiver: UserTrendsListenGroupAttr) {
        if (data is UserTrendsListenGroupItemModel) {
            receiver.model = data
            // Marks the row as a "post_detail" tracking element. The index and lastOne below are
            // set for any item type.
            receiver.bindDtElement(PostDetailElementBinding(data))
        }
        receiver.index = idx
        receiver.lastOne = last
    }
}
