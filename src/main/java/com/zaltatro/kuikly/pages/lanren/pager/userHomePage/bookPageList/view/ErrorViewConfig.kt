/*
 * Builds the error view by applying its attribute and event configurations, both bound to the same
 * list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.LRErrorView

internal class ErrorViewConfig (private val list: UserPageBookList) : (LRErrorView) -> Unit {
    override fun invoke(it: LRErrorView) {
        it.attr(ErrorViewAttrConfig(list))

        it.event(ErrorViewEventConfig(list))
    }
}
