/*
 * Reusable callback that writes a new collected state into the single book item model it was built
 * with.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel

internal class CollectedChangeHandler(
    private val data: UserPageBookItemModel
) : (Boolean) -> Unit {

    //region 处理方法
    override fun invoke(collected: Boolean) {
        data.collected = collected
    }
    //endregion
}
