package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ComposeEvent

class UserNavigationBarEvent: ComposeEvent() {
    var clickFollowOrMessage: ((Boolean) -> Unit)? = null
    var clickMoreView: (() -> Unit)? = null

    /**
     * Calling it again replaces the previous clickMoreView handler instead of adding another.
     */
    fun clickHomeMoreView(handler: () -> Unit) {
        this.clickMoreView = handler
    }
}
