/*
 * Scroll callback for the page list that passes each ScrollParams straight to page.onListScroll.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ScrollParams

class ListScrollHandler(private val page: UserHomePage) : (ScrollParams) -> Unit {
    override fun invoke(params: ScrollParams) {
        page.onListScroll(params)
    }
}
