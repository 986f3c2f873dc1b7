/*
 * Applies DescriptionExpendAttr to a UserHomeExpendView, tying its content to the same
 * UserHeaderView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class DescriptionExpendView(
    private val ctx: UserHeaderView
) : (UserHomeExpendView) -> Unit {
    override fun invoke(p1: UserHomeExpendView) {
        p1.attr(DescriptionExpendAttr(ctx))
    }
}
