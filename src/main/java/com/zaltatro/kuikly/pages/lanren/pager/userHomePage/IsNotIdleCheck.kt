/*
 * Predicate that is true for every pageState except PageState.IDLE, read fresh from the page on
 * each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.view.status.PageState

internal class IsNotIdleCheck(
    private val page: UserHomePage
) : () -> Boolean {

    override fun invoke(): Boolean {
        return page.pageState != PageState.IDLE
    }
}
