/*
 * Fills the third branch's div. It applies HeaderThirdIfAttr, then adds the top part and after it
 * the item row; children appear in the order they are added.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class HeaderThirdIfContent(private val headerView: UserHeaderView) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(HeaderThirdIfAttr)
        view.View(HeaderThirdIfTop(headerView))
        view.View(HeaderThirdIfItem(headerView))
    }
}
