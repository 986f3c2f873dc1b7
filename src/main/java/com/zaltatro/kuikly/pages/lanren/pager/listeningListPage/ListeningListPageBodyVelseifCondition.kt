/*
 * Condition for the second branch: true only while the view model's page state is NETWORK_ERROR.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class ListeningListPageBodyVelseifCondition(val page: ListeningListPage) : () -> Boolean {
    override fun invoke(): Boolean {
        return page.viewModel.pageState == PageStateType.NETWORK_ERROR
    }
}
