/*
 * Callback that just calls requestAnchorRights on the header when invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class UpdateAnchorRightsAction(
    private val ctx: UserHeaderView
) : () -> Unit {
    override fun invoke() {
        ctx.requestAnchorRights()
    }
}
