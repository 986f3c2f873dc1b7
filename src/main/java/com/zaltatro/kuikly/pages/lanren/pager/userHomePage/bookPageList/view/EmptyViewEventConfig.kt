/*
 * Each time it is invoked, registers a new EmptyViewClickAction tied to the list as the empty
 * view's click handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.base.ComposeEvent

internal class EmptyViewEventConfig(private val list: UserPageBookList) : (ComposeEvent) -> Unit {
    override fun invoke(it: ComposeEvent) {
        it.click(EmptyViewClickAction(list))
    }
}
