/*
 * Applies the same strict test, pageViewWidth above baseWidth, with the result returned as Any.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

class PageWidthConditionB(private val page: VipPage) : () -> Any? {
    override fun invoke(): Any {
        return page.pagerData.pageViewWidth > page.baseWidth
    }
}
