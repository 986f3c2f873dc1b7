/*
 * Builds the reporting element for the sort switch, with a fixed index and level of 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel.ListSortType

internal class SwitchButtonElement(private val list: UserPageBookList) :
    ((DtElement) -> Unit) {
    override fun invoke(element: DtElement) {
        element.key = "switch_button"
        element.index = 1
        element.level = 1
        element.params = mapOf(
            "btn_type" to when (list.viewModel!!.sortType) {
                ListSortType.NEWLY -> "最新发布"
                ListSortType.POPULAR -> "最多播放"
            }
        )
    }
}
