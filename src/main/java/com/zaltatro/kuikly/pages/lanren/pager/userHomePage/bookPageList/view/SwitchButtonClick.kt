/*
 * Tapping the sort switch calls the list's selectedChangedHandler with true; what follows depends
 * on that handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.base.event.ClickParams

internal class SwitchButtonClick(private val list: UserPageBookList) :
    ((ClickParams) -> Unit) {
    override fun invoke(it: ClickParams) {
        list.event.selectedChangedHandler.invoke(true)
    }
}
