/*
 * Condition callback that is true only while the view model's page state is IS_NO_DATA, selecting
 * the empty branch.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class ListeningListPageBodyEmptyCondition(val page: ListeningListPage) : () -> Boolean {
    override fun invoke(): Boolean {
        return page.viewModel.pageState == PageStateType.IS_NO_DATA
    }
}
