/*
 * Stores one text-change callback that takes the String as its receiver; changTextEvent replaces
 * any earlier callback, and it stays null until set.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ComposeEvent

class SearchUserHomeEvent: ComposeEvent() {

    var changeEvent : (String.() -> Unit)? = null

    fun changTextEvent(event: String.() -> Unit) {
        changeEvent = event
    }

}
