/*
 * Stores three optional callbacks for the label list view. Each stays null until backClick,
 * nextPage or previousPage sets it, and a later call replaces the earlier handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

class LabelListViewEvent : ComposeEvent() {
    var nextLabel: (() -> Unit)? = null
    var previousLabel: (() -> Unit)? = null
    var clickHandler: (() -> Unit)? = null
    fun backClick(handler: () -> Unit){
        clickHandler = handler
    }
    fun nextPage(handler: () -> Unit) {
        nextLabel = handler
    }
    fun previousPage(handler: () -> Unit) {
        previousLabel = handler
    }
}
