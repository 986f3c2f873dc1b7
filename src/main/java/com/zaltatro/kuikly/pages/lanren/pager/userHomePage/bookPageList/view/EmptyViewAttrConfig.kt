/*
 * Configures the empty view's attributes: it shows the list's listEmptyText and lifts the view
 * with z-index 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.EmptyViewAttr

internal class EmptyViewAttrConfig(private val list: UserPageBookList): (EmptyViewAttr) -> Unit {
    override fun invoke(it: EmptyViewAttr) {
        it.setText(list.listEmptyText)

        it.zIndex(1)
    }
}
