/*
 * Condition that is true only when the page loaded successfully and has at least one ranking, so
 * it is false while loading, on failure, or with an empty list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class LoadSuccessNotEmptyCondition(private val page: LabelHomePage) : () -> Any? {
    override fun invoke(): Any? {
        return page.loadItemState == PageStateType.LOAD_SUCCESS && page.rankingsList.isNotEmpty()
    }
}
