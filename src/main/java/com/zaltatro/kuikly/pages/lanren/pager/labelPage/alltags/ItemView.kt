/*
 * Builds a clickable row: ItemStyle styles the div, ItemClickHandler is bound to the page, and
 * ItemText builds the single text child.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

class ItemView(private val page: SearchLabelPage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(ItemStyle)
        it.event(ItemClickHandler(page))
        it.Text(ItemText)
    }
}
