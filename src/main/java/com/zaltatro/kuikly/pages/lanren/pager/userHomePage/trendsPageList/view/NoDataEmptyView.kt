/*
 * Sets up an empty view with NoDataEmptyViewAttr only; unlike EmptyViewWithEvent, it adds no click
 * handling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.LREmptyView

class NoDataEmptyView(private val list: UserPageTrendsList) : (LREmptyView) -> Unit {


    override fun invoke(emptyView: LREmptyView) {

        emptyView.attr(NoDataEmptyViewAttr(list))
    }
}
