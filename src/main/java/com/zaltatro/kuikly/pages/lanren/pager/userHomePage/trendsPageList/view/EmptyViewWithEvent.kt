/*
 * Sets up the empty view for the list in two steps: EmptyClickViewAttr sets its attributes, then
 * EmptyViewEvent adds click handling, and both read the same list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.LREmptyView

class EmptyViewWithEvent(private val list: UserPageTrendsList) : (LREmptyView) -> Unit {


    override fun invoke(emptyView: LREmptyView) {


        emptyView.attr(EmptyClickViewAttr(list))
        emptyView.event(EmptyViewEvent(list))

    }
}
