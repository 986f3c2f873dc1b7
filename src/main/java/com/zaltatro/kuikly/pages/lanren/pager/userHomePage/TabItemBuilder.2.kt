/*
 * Loop-item builder that turns each tab model into its list view. Book tabs get a UserPageBookList
 * set up by BookListBlock, and trends tabs get a UserPageTrendsList set up by TrendsListBlock.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view.UserPageBookList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserPageTrendsList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemType
import com.tencent.kuikly.core.directives.LoopDirectivesView

class TabItemBuilder(private val page: UserHomePage) : (LoopDirectivesView<*>, Any?, Int, Int) -> Unit {
    override fun invoke(view: LoopDirectivesView<*>, pageItem: Any?, index: Int, loopCount: Int) {
        // Every loop item must be a TabItemModel, or this cast throws.
        val pageItem = pageItem as TabItemModel
        // A tab of any other type adds no child view for that item.
        when (pageItem.type) {
            TabItemType.BOOKS -> {
                view.UserPageBookList(BookListBlock(page, pageItem))
            }
            TabItemType.TRENDS -> {
                view.UserPageTrendsList(TrendsListBlock(page, pageItem))
            }
            else -> {}
        }
    }
}
