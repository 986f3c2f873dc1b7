/*
 * Fills the tab bar from the view model: it is visible unless isAllTabEmpty2, gets its tabs, and
 * marks the selected tab's type, which is null if none is selected.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

internal class TabsAttrConfig(val list: UserPageBookList) : (UserPageBookTabAttr) -> Unit {
    override fun invoke(it: UserPageBookTabAttr) {
        it.visibility(!list.viewModel!!.isAllTabEmpty2())
        // 所有tab
        it.setTabs(list.viewModel!!.getListTabs2())

        it.setSelectTab(list.viewModel!!.getSelectListTab2()?.tabType)
    }
}
