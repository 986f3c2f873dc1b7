/*
 * Styles a div with ContainerStyle, then adds SearchBarView, ResultView and ItemView children in
 * that order, each built from the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

class ContainerView(private val page: SearchLabelPage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(ContainerStyle)
        it.View(SearchBarView(page))
        it.View(ResultView(page))
        it.View(ItemView(page))
    }
}
