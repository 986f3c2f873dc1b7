/*
 * Registers a click handler on the empty view's events, and that handler passes each click on to
 * the same list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeEvent

class EmptyViewEvent(private val list: UserPageTrendsList) : (ComposeEvent) -> Unit {


    override fun invoke(event: ComposeEvent) {
        event.click(EmptyViewClickHandler(list))

    }
}
