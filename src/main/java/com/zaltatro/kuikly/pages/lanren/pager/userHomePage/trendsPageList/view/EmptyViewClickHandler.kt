/*
 * Forwards a tap on the empty-state view to the list's emptyViewClicked and ignores the click
 * parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.event.ClickParams

class EmptyViewClickHandler(private val list: UserPageTrendsList) : (ClickParams) -> Unit {


    override fun invoke(params: ClickParams) {
        list.emptyViewClicked()


    }
}
