/*
 * Sets the expandable description's 11f top margin and its content, using an empty string when
 * anchorInfo or its description is null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class DescriptionExpendAttr(
    private val ctx: UserHeaderView
) : (UserHomeExpendAttr) -> Unit {
    override fun invoke(p1: UserHomeExpendAttr) {
        p1.let { attr ->
            attr.marginTop(11f)
            attr.content = ctx.attr.anchorInfo?.description ?: ""
        }
    }
}
