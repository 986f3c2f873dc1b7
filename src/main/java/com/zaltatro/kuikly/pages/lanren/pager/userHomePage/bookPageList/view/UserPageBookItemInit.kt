/*
 * Sets up one book item view when it is created. The view's attributes receive the item model, its
 * index and the owning list, and its events receive the model and the list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel

internal class UserPageBookItemInit(
    private val data: UserPageBookItemModel,
    private val idx: Int,
    private val list: UserPageBookList
) : ((UserPageBookItemView) -> Unit) {

    //region 初始化
    override fun invoke(view: UserPageBookItemView) {
        view.attr(UserPageBookItemAttr(data, idx, list))
        view.event(UserPageBookItemEvent(data, list))
    }
    //endregion
}
