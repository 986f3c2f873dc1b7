/*
 * Lays out the horizontal page list, whose pages are as wide as the pager's page view and start at
 * page.defaultIndex.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.PageListAttr

class PageListAttrBlock(private val mainListHeight: Float, private val page: UserHomePage) : (PageListAttr) -> Unit {
    override fun invoke(attr: PageListAttr) {
        with(attr) {
            flex(1f)
            flexDirectionRow()
            pageItemWidth(width = pagerData.pageViewWidth)
            // For example, a mainListHeight of 600 and a showCancelFollowDialog of 50 give each
            // page a height of 550.
            pageItemHeight(mainListHeight - page.showCancelFollowDialog)
            defaultPageIndex(page.defaultIndex)
        }
    }
}
