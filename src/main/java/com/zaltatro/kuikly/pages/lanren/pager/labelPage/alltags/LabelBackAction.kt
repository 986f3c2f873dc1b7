/*
 * Runs on a back click: it empties the label list, marks the page IS_LOADING, then reloads data
 * for page.readKeyWord().
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

class LabelBackAction(private val page: SearchLabelPage) : () -> Unit {
    override fun invoke() {
        page.labelListOf().clear()
        // This state is set after the clear, so before initDataOf runs, IsLoadingCondition reads
        // true and HasLabelsCondition reads false.
        page.setLoadStateOf(PageStateType.IS_LOADING)
        page.initDataOf(page.readKeyWord())
    }
}
