/*
 * Sets up the clickable item: its attributes, a text chosen by type through NoDynamicViewItemText,
 * and the click event from NoDynamicViewEvent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class NoDynamicViewItem(
    private val type: Int,
    private val page: LRBookshelfFollowPage,
) : (DivView) -> Unit {

    override fun invoke(view: DivView) {
        view.attr(NoDynamicViewItemAttr())
        view.Text(NoDynamicViewItemText(type))
        view.event(NoDynamicViewEvent(type, page))
    }
}
