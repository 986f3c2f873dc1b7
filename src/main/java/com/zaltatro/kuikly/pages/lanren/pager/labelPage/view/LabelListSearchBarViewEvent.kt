/*
 * Holds nullable tap callbacks. Each setter stores its handler and replaces any earlier one, and
 * the search bar invokes onSearchClick when its pill is tapped.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

class LabelListSearchBarViewEvent : ComposeEvent() {
    var onBackClick: (() -> Unit)? = null
    var onSearchClick: (() -> Unit)? = null
    var onChartClick: (() -> Unit)? = null

    fun backClick(handler: () -> Unit) {
        onBackClick = handler
    }

    fun searchClick(handler: () -> Unit) {
        onSearchClick = handler
    }

    fun chartClick(handler: () -> Unit) {
        onChartClick = handler
    }
}
