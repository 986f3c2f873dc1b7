/*
 * Handles a tap on one item by passing that item to the page's callNavigateToItem; the item is
 * fixed when the handler is built.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.base.event.ClickParams

internal class ItemClickHandler(
    private val page: LabelHomePage,
    private val item: LabelItem2
) : (ClickParams) -> Unit {

    override fun invoke(it: ClickParams) {
        page.callNavigateToItem(item)
    }
}
