/*
 * Attaches SwitchButtonClick as the tap handler of the sort switch container.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.views.DivEvent

internal class SwitchButtonEvent(private val list: UserPageBookList) :
    ((DivEvent) -> Unit) {
    override fun invoke(event: DivEvent) {
        event.click(SwitchButtonClick(list))
    }
}
