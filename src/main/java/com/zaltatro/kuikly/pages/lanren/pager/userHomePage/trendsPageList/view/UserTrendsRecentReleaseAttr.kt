package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishItem

/** A row of the recent release list: its item, the page's user, its position and whether it is last. */
class UserTrendsRecentReleaseAttr : UserTrendsRowAttr<UserTrendsPublishItem>(UserTrendsPublishItem()) {
    var anchorInfo: AnchorInfoModel? by observable(null)
}

class UserTrendsRecentReleaseEvent : ComposeEvent() {
    internal var playHandler: (() -> Unit)? = null

    fun playClicked(handler: () -> Unit) {
        playHandler = handler
    }
}
