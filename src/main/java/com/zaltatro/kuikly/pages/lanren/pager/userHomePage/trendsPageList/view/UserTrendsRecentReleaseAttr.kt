package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishItem

/** A row of the recent release list: its item, the page's user, its position and whether it is last. */
class UserTrendsRecentReleaseAttr : ComposeAttr() {
    var model by observable(UserTrendsPublishItem())
    var anchorInfo: AnchorInfoModel? by observable(null)
    var index by observable(0)
    var lastOne by observable(false)

    /** isLastOne in its call form. */
    @JvmName("lastOneFlag")
    fun isLastOne(): Boolean = lastOne

    // The trends list's names: the row's item (taken when it is this row's kind), position and last flag.
    var itemData: Any
        get() = model
        set(value) {
            if (value is UserTrendsPublishItem) model = value
        }
    var position: Int
        get() = index
        set(value) {
            index = value
        }
    var isLast: Boolean
        get() = lastOne
        set(value) {
            lastOne = value
        }
    val isLastOne: Boolean get() = lastOne
}

class UserTrendsRecentReleaseEvent : ComposeEvent() {
    internal var playHandler: (() -> Unit)? = null

    fun playClicked(handler: () -> Unit) {
        playHandler = handler
    }
}
