/*
 * Lays out the sort switch as a right-aligned, centered row, 25 high with a 12-point top margin,
 * and attaches its reporting element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

internal class SwitchButtonAttr(private val list: UserPageBookList) :
    ((DivAttr) -> Unit) {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.justifyContentFlexEnd()
        attr.marginTop(12f)
        attr.height(25f)
        attr.allCenter()
        // The switch is hidden whenever isAllTabEmpty2 is true, and the viewModel must already be
        // set here.
        attr.visibility(list.viewModel!!.isAllTabEmpty2.not())
        attr.dtElement(SwitchButtonElement(list))
    }
}
