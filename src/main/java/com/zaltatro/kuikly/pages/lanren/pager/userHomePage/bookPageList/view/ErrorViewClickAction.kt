/*
 * Forwards every error-view click to the list's errorViewClicked and ignores the click parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.base.event.ClickParams

internal class ErrorViewClickAction(private val list: UserPageBookList) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        list.errorViewClicked()
    }
}
