/*
 * Each time it is invoked, registers an ErrorViewClickAction for the list as the error view's
 * click handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.ErrorViewEvent

internal class ErrorViewEventConfig(private val list: UserPageBookList) : (ErrorViewEvent) -> Unit {
    override fun invoke(it: ErrorViewEvent) {
        it.click(ErrorViewClickAction(list))
    }
}
