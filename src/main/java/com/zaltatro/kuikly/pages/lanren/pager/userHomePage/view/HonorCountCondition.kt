/*
 * Condition that is true only when the first page of honors is not empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/** vif 条件：有首页荣誉时显示 */
internal class HonorCountCondition(private val ctx: UserHeaderView) : () -> Any? {
    override fun invoke(): Any {
        return ctx.attr.firstPageHonors.isNotEmpty()
    }
}
