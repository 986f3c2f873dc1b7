/*
 * Builds the empty view by applying its attribute and event configurations, both bound to the same
 * list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.LREmptyView

internal class EmptyViewConfig(private val list: UserPageBookList) : (LREmptyView) -> Unit {
    override fun invoke(it: LREmptyView) {
        it.attr(EmptyViewAttrConfig(list))

        it.event(EmptyViewEventConfig(list))
    }
}
