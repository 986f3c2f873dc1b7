/*
 * Wires an AnchorRightsView by applying AnchorRightsAttr and AnchorRightsEvent, both built around
 * the same UserHeaderView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class AnchorRightsBlock(
    private val ctx: UserHeaderView
) : (AnchorRightsView) -> Unit {
    override fun invoke(p1: AnchorRightsView) {
        p1.attr(AnchorRightsAttr(ctx))
        p1.event(AnchorRightsEvent(ctx))
    }
}
