/*
 * Binds one book row's attributes: its model, its index, the selected tab name, whether it is the
 * recently listened entry, and its reporting element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel

internal class BookItemAttr(
    private val item: UserPageBookItemModel,
    private val index: Int,
    private val list: UserPageBookList
) : ((UserPageBookItemAttr) -> Unit) {
    override fun invoke(attr: UserPageBookItemAttr) {
        attr.model = item
        attr.index = index
        // The row counts as recently listened when targetId equals the entity type's raw value and
        // the entity id joined by an underscore. For example, rawValue 1 and id 42 give "1_42".
        attr.listenRecently =
            list.viewModel!!.targetId == "${item.entityType.rawValue}_${item.entityId}"
        attr.tabName = list.viewModel!!.selectListTab2?.tabType?.toString() ?: ""
        attr.dtElement(AudioResourceElement(item, index, list))
    }
}
