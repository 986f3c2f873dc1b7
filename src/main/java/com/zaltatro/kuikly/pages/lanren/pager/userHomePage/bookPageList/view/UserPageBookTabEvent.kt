/*
 * Event set for the tab bar holding an optional tab-click callback. onTabSelected stores its
 * handler through clickTab, and passing null to clickTab clears the callback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTabData
import com.tencent.kuikly.core.base.ComposeEvent

class UserPageBookTabEvent: ComposeEvent() {
    var clickTab: ((UserBookPageListTabData) -> Unit)? = null
    fun clickTab(handler: ((UserBookPageListTabData) -> Unit)?) {
        this.clickTab = handler
    }

    /** The book list's name for clickTab. */
    fun onTabSelected(handler: (UserBookPageListTabData) -> Unit) = clickTab(handler)
}
