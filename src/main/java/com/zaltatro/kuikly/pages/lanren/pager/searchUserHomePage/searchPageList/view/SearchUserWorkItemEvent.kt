/*
 * Stores optional collect and promote click callbacks for a work item. Each registration method
 * replaces the earlier handler, and both stay null until registered.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ComposeEvent

class SearchUserWorkItemEvent: ComposeEvent() {

    var collectClickHandler: (() -> Unit)? = null

    var promoteClickHandler: (() -> Unit)? = null

    fun collectClick(handler: () -> Unit) {
        this.collectClickHandler = handler
    }

    fun promoteClick(handler: () -> Unit) {
        this.promoteClickHandler = handler
    }

}
