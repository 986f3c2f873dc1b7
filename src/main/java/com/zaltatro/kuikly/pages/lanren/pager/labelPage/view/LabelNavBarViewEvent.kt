package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/**
 * The label navigation bar's events: it handles back, all labels and the player itself; the page
 * handles the follow button and the filter.
 */
class LabelNavBarViewEvent : ComposeEvent() {
    internal var followClick: (() -> Unit)? = null
    internal var filterClick: (() -> Unit)? = null

    fun onFollowClick(handler: () -> Unit) {
        followClick = handler
    }

    fun onFilterClick(handler: () -> Unit) {
        filterClick = handler
    }
}
