/*
 * Event holder for a compose view that stores one optional String callback, registered through
 * clickHistoryEvent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ComposeEvent

class SearchUserHistoryEvent : ComposeEvent() {

    /**
     * Stays null until clickHistoryEvent runs, so invokers must null-check; a later registration
     * replaces the earlier callback.
     */
    var clickHistory: ((String) -> Unit)? = null

    fun clickHistoryEvent(event: (String) -> Unit) {
        clickHistory = event
    }

}
