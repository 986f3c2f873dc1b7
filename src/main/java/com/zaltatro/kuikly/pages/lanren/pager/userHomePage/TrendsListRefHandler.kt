/*
 * Runs when the trends list's view ref is delivered. It records the ref in page.followedNotifyId
 * under the tab's key and binds it to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserPageTrendsList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.base.ViewRef

class TrendsListRefHandler(private val page: UserHomePage, private val pageItem: TabItemModel) : (ViewRef<UserPageTrendsList>) -> Unit {
    override fun invoke(ref: ViewRef<UserPageTrendsList>) {
        page.followedNotifyId[pageItem.key] = ref
        page.bindTrendsListRef(ref)
        // If the ref holds no view yet, the anchor info is skipped.
        ref.view?.setTrendsAnchorInfo(page.anchorInfo)
    }
}
