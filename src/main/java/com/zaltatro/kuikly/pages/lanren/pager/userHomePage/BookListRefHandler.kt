/*
 * Runs when the book list's view ref is delivered. It records the ref in page.followedNotifyId
 * under the tab's key and binds it to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view.UserPageBookList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.base.ViewRef

class BookListRefHandler(private val page: UserHomePage, private val pageItem: TabItemModel) : (ViewRef<UserPageBookList>) -> Unit {
    override fun invoke(ref: ViewRef<UserPageBookList>) {
        page.followedNotifyId[pageItem.key] = ref
        page.bindBookListRef(ref)
        // If the ref holds no view yet, the anchor info is skipped.
        ref.view?.setBookAnchorInfo(page.anchorInfo)
    }
}
