/*
 * Sets up the sort label text view by applying SortTextAttr, bound to the same list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.views.TextView

internal class SortText(private val list: UserPageBookList) : ((TextView) -> Unit) {
    override fun invoke(view: TextView) {
        view.attr(SortTextAttr(list))
    }
}
