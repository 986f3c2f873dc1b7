/*
 * Styles a div with ContainerAttr(page) and nests a single ContainerView child built from the same
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

class SearchPanelView(private val page: SearchLabelPage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(ContainerAttr(page))
        it.View(ContainerView(page))
    }
}
