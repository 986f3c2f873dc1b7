package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ComposeEvent

/** Events of a sub-page list of the user home page: its list content changed size. */
open class UserHomePageBaseEvent : ComposeEvent() {
    internal var contentSizeChangedHandler: ((width: Float, height: Float) -> Unit)? = null

    fun setContentSizeChanged(handler: (width: Float, height: Float) -> Unit) {
        contentSizeChangedHandler = handler
    }
}
