/*
 * Handles a tap on a book row by routing to that entity's detail page through LRRouter, using the
 * list's page context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.pageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel
import com.tencent.kuikly.core.base.event.ClickParams

internal class BookItemClick(
    private val item: UserPageBookItemModel,
    private val list: UserPageBookList
) : ((ClickParams) -> Unit) {
    override fun invoke(it: ClickParams) {
        // Programmes open the programme detail route. Every other entity type falls through to the
        // book detail route, so any other type that needs its own page needs its own branch here.
        if (item.entityType == BaseEntityType.PROGRAMME) {
            LRRouter.navigate(
                list.pageContextHelper,
                PT.PROGRAM_DETAIL,
                item.entityId
            )
        } else {
            LRRouter.navigate(
                list.pageContextHelper,
                PT.BOOK_DETAIL,
                item.entityId
            )
        }
    }
}
