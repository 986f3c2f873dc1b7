package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentItemModel

/** A row of the comment list: its comment, the page's user, its position and whether it is last. */
class UserTrendsCommentAttr : ComposeAttr() {
    var model by observable(UserTrendsCommentItemModel())
    var anchorInfo: AnchorInfoModel? by observable(null)
    var index by observable(0)
    var lastOne by observable(false)
    val isLastOne: Boolean get() = lastOne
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
