/*
 * Sets up one trends list view for a tab. It registers the ref handler first, then the attribute
 * block, then the event block, and all three are built from the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserPageTrendsList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel

class TrendsListBlock(private val page: UserHomePage, private val pageItem: TabItemModel) : (UserPageTrendsList) -> Unit {
    override fun invoke(list: UserPageTrendsList) {
        with(list) { ref(TrendsListRefHandler(page, pageItem)) }
        list.attr(TrendsListAttrBlock(page))
        list.event(TrendsListEventBlock(page, pageItem))
    }
}
