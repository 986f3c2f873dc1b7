/*
 * Returns the page's contentVisibleCondition result for the content vif.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

class ContentVisibleCondition(
    private val ctx: VipPage
) : () -> Any? {
    override fun invoke(): Any? = with(ctx) { this.contentVisibleCondition() }
}
