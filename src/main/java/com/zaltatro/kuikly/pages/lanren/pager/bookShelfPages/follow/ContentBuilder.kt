/*
 * Builds the follow-page content container by styling it, then adding the tab bar and the header
 * view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.scaled
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Tabs
import com.tencent.kuikly.core.views.View

internal class ContentBuilder(private val page: LRBookshelfFollowPage) : (DivView) -> Unit {

    override fun invoke(v: DivView) {
        v.attr(ContainerAttr())
        // One scaled bar height goes to both the tabs and the header, so the tab bar and the more
        // button get the same height.
        val barHeight = Float.scaled(19f)
        v.Tabs(TabsBuilder(barHeight, page))
        v.View(HeaderBuilder(page, barHeight))
    }

}
