/*
 * Wires the header's message, follow and load-more-honors callbacks to adapters, each forwarding
 * to the matching handler on the same page instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserHeaderViewEvent

internal class UserHeaderEventInit(private val ctx: UserHomePage) : (UserHeaderViewEvent) -> Unit {
    override fun invoke(event: UserHeaderViewEvent) {
        event.clickMessage = ClickMessageAction(ctx)
        event.clickFollow = ClickFollowHandler(ctx)
        event.loadMoreHonors = LoadMoreHonorsHandler(ctx)
    }
}
