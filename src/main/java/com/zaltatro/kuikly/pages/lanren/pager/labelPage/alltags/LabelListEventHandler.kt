/*
 * Binds the list view's back click to a new LabelBackAction, which clears the labels and reloads
 * them.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelListViewEvent

class LabelListEventHandler(private val page: SearchLabelPage) : (LabelListViewEvent) -> Unit {
    override fun invoke(it: LabelListViewEvent) {
        it.backClick(LabelBackAction(page))
    }
}
