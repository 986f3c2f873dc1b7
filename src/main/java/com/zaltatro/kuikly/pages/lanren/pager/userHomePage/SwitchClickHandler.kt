/*
 * On click, hides the dialog, resets the page's sort index to 0, then tells the sort list view to
 * reset its resource order selection and sort by NEWLY.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view.UserPageBookList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel.ListSortType
import com.tencent.kuikly.core.base.event.ClickParams

class SwitchClickHandler(
    private val ctx: UserHomePage,
) : ( ClickParams) -> Unit {

    override fun invoke(it: ClickParams) {
        ctx.setDialogVisible(false)
        ctx.setSortIndex(0)
        (ctx.sortListRef?.view as UserPageBookList?)?.setResourceOrderViewSelectValue("")
        ctx.sortListRef?.apply {
            (view as UserPageBookList?)?.setSortType(ListSortType.NEWLY)
        }
    }
}
