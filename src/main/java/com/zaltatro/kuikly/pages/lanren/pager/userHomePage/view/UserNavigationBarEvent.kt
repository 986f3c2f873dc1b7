package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ComposeEvent

class UserNavigationBarEvent: ComposeEvent() {
    var clickFollowOrMessage: ((Boolean) -> Unit)? = null
    var clickMoreView: (() -> Unit)? = null

    /**
     * One handler for the bar's actions by name: "FOLLOW" and "MESSAGE" (the follow or message
     * button), "MORE" (the more button). Setting it sets clickFollowOrMessage and clickMoreView.
     */
    var onActionClickListener: ((String) -> Unit)? = null
        set(value) {
            field = value
            clickFollowOrMessage = value?.let { listener -> { isFollow: Boolean -> listener(if (isFollow) "FOLLOW" else "MESSAGE") } }
            clickMoreView = value?.let { listener -> { listener("MORE") } }
        }

    /**
     * Calling it again replaces the previous clickMoreView handler instead of adding another.
     */
    fun clickHomeMoreView(handler: () -> Unit) {
        this.clickMoreView = handler
    }
}
