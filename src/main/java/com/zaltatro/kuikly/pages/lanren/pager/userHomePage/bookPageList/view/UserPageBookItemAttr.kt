package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel

/** A row of the user's book list: its book, position, whether it was listened to last and its tab. */
class UserPageBookItemAttr : ComposeAttr() {
    var model by observable(UserPageBookItemModel())
    var index by observable(0)
    var listenRecently by observable(false)
    val isListenRecently: Boolean get() = listenRecently
    var tabName by observable("")

    // The book list's names for model and index.
    var itemModel: UserPageBookItemModel
        get() = model
        set(value) {
            model = value
        }
    var itemIndex: Int
        get() = index
        set(value) {
            index = value
        }
}

class UserPageBookItemEvent : ComposeEvent() {
    internal var collectClickHandler: (() -> Unit)? = null
    internal var promoteClickHandler: (() -> Unit)? = null

    fun collectClick(handler: () -> Unit) {
        collectClickHandler = handler
    }

    fun promoteClick(handler: () -> Unit) {
        promoteClickHandler = handler
    }

    fun onCollectClick(handler: () -> Unit) = collectClick(handler)

    fun onPromoteClick(handler: () -> Unit) = promoteClick(handler)
}
