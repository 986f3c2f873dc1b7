/*
 * Attaches an ItemClickHandler for the given item as the div's click listener, so each row's tap
 * is tied to its own item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.DivEvent

internal class ItemClickEvent(
    private val page: LabelHomePage,
    private val item: LabelItem2
) : (DivEvent) -> Unit {

    override fun invoke(it: DivEvent) {
        it.click(ItemClickHandler(page, item))
    }
}
