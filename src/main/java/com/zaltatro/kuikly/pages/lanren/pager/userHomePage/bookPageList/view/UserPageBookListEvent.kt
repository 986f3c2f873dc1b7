/*
 * Event set for the book list that holds one selection-change callback, a no-op until set; each
 * onSelectedChanged call replaces the previous one.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.UserHomePageBaseEvent

class UserPageBookListEvent: UserHomePageBaseEvent() {
    var selectedChangedHandler: (Boolean) -> Unit = {}

    fun onSelectedChanged(handler: (Boolean) -> Unit) {
        selectedChangedHandler = handler
    }
}
