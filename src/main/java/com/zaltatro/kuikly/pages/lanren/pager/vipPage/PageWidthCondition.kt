/*
 * Condition that is true when the page view is wider than page.maxWidth.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

class PageWidthCondition(private val page: VipPage) : ()->Any? {

    override fun invoke() : Any? {
        return page.pagerData.pageViewWidth > page.maxWidth
    }
}
