/*
 * Retries the search on click: sets IS_LOADING first, then calls initDataOf with the stored
 * keyword, without clearing the current list as typing does.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.tencent.kuikly.core.base.event.ClickParams

internal class RetrySearchClickHandler(
    private val searchPage: SearchLabelPage,
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        searchPage.writeLoadState(PageStateType.IS_LOADING)
        searchPage.initDataOf(searchPage.readKeyWord())
    }
}
