/*
 * Passes svipTipKey for the current userInfo through unchanged as the condition value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

class SvipTipCondition(private val page: VipPage) : () -> Any? {
    override fun invoke(): Any {
        return page.svipTipKey(page.userInfo)
    }
}
