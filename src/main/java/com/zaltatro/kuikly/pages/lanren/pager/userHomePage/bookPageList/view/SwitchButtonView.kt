/*
 * Assembles the sort switch. It styles and wires the container first, then adds the sort text and
 * then the arrow image, so the text sits to the left of the arrow in the row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class SwitchButtonView(private val list: UserPageBookList) : ((DivView) -> Unit) {
    override fun invoke(view: DivView) {
        view.attr(SwitchButtonAttr(list))
        view.event(SwitchButtonEvent(list))
        view.Text(SortText(list))
        view.Image(ArrowImage(list))
    }
}
