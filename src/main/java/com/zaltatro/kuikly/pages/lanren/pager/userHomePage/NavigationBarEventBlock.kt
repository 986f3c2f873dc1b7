/*
 * Registers the bar's two click callbacks, follow/message and the home "more" view, each
 * forwarding to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserNavigationBarEvent

internal class NavigationBarEventBlock(
    private val page: UserHomePage
) : (UserNavigationBarEvent) -> Unit {

    override fun invoke(event: UserNavigationBarEvent) {
        event.setClickFollowOrMessage(FollowClickHandler(page))
        event.clickHomeMoreView(MoreClickHandler(page))
    }
}
