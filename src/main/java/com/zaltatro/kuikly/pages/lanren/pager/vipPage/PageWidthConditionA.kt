/*
 * True only when pageViewWidth strictly exceeds baseWidth, so an equal width yields false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

class PageWidthConditionA(private val page: VipPage) : () -> Any? {
    override fun invoke(): Any {
        return page.pagerData.pageViewWidth > page.baseWidth
    }
}
