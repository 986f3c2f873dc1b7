/*
 * Registers a TabClickAction for the list as the tab bar's clickTab handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

internal class TabEventConfig(private val list: UserPageBookList) : (UserPageBookTabEvent) -> Unit {
    override fun invoke(it: UserPageBookTabEvent) {

        it.clickTab(TabClickAction(list))

    }
}
