/*
 * Applies the popular sort on tap: hides the sort menu, stores index 1 and updates the list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel.ListSortType
import com.tencent.kuikly.core.base.event.ClickParams

internal class BodyDialogPopularClick(private val ctx: UserHomePage) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        ctx.setSortMenuVisible(false)
        ctx.setSortIndex(1)
        // If pageListRef or its view is null, only page state changes and the list is left as is.
        ctx.pageListRef?.view?.setResourceOrderViewSelectValue("最多播放")
        ctx.pageListRef?.view?.setSortType(ListSortType.POPULAR)
    }
}
