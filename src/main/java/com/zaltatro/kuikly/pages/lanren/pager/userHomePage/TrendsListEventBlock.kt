/*
 * Connects only content-size changes, through TrendsContentSizeHandler for this tab. Unlike the
 * book list, no selection callback is registered.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel

class TrendsListEventBlock(private val page: UserHomePage, private val pageItem: TabItemModel) : (UserHomePageBaseEvent) -> Unit {
    override fun invoke(event: UserHomePageBaseEvent) {
        event.setContentSizeChanged(TrendsContentSizeHandler(page, pageItem))
    }

}
