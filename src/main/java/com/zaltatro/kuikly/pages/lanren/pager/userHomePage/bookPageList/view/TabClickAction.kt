/*
 * Tab click handler that passes the clicked tab's data to the list's selectListTab, which changes
 * the selected tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTabData

internal class TabClickAction(private val list: UserPageBookList) : (UserBookPageListTabData) -> Unit {
    override fun invoke(tab: UserBookPageListTabData) {

        list.selectListTab(tab)

    }
}
