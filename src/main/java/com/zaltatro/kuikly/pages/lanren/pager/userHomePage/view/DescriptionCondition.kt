/*
 * True only when anchorInfo and its description are non-null and the description is non-empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class DescriptionCondition(
    private val ctx: UserHeaderView
) : () -> Any? {
    override fun invoke(): Any? {
        return !ctx.attr.anchorInfo?.description.isNullOrEmpty()
    }
}
