package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsListenGroupItemModel

/** A row of the listen group post list: its post, its position and whether it is last. */
class UserTrendsListenGroupAttr : ComposeAttr() {
    var model by observable(UserTrendsListenGroupItemModel())
    var index by observable(0)
    var lastOne by observable(false)
    val isLastOne: Boolean get() = lastOne
}

class UserTrendsListenGroupEvent : ComposeEvent()
