/*
 * Predicate for the vif branch: it is true only while the page's pageState equals
 * PageState.LOADING.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.view.status.PageState

internal class IsLoadingCheck(
    private val page: UserHomePage
) : () -> Boolean {

    override fun invoke(): Boolean {
        return page.pageState == PageState.LOADING
    }
}
