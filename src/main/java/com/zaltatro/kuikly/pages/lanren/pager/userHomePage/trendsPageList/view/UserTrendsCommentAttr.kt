package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentItemModel

/** A row of the comment list: its comment, the page's user, its position and whether it is last. */
class UserTrendsCommentAttr : UserTrendsRowAttr<UserTrendsCommentItemModel>(UserTrendsCommentItemModel()) {
    var anchorInfo: AnchorInfoModel? by observable(null)
}

class UserTrendsCommentEvent : ComposeEvent() {
    internal var collectHandler: (() -> Unit)? = null
    internal var resClickCallback: (() -> Unit)? = null

    fun collectClick(handler: () -> Unit) {
        collectHandler = handler
    }

    fun resClick(handler: () -> Unit) {
        resClickCallback = handler
    }
}
