/*
 * Registers a click listener that forwards every tap to page.handleLabelClick() without passing
 * any of the event's data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivEvent

class ItemClickHandler(private val page: SearchLabelPage) : (DivEvent) -> Unit {
    override fun invoke(it: DivEvent) {
        it.click { e ->
            page.handleLabelClick()
        }
    }
}
