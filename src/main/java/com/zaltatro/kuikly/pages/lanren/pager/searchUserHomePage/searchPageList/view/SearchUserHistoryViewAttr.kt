/*
 * Holds the history view's attributes: a fixed height of 200, plus an observable userId and
 * announcerName.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class SearchUserHistoryViewAttr : ComposeAttr() {
    val height = 200f

    var userId: Long by observable(0L)

    var announcerName: String by observable("")
}
