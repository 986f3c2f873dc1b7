/*
 * Hooks the view's updateAnchorRights callback to UpdateAnchorRightsAction, so firing it calls
 * requestAnchorRights on the header.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class AnchorRightsEvent(
    private val ctx: UserHeaderView
) : (AnchorRightsViewEvent) -> Unit {
    override fun invoke(p1: AnchorRightsViewEvent) {
        p1.let { event ->
            event.updateAnchorRights = UpdateAnchorRightsAction(ctx)
        }
    }
}
