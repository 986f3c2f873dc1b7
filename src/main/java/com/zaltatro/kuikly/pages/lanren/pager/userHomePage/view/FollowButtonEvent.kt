/*
 * Registers a click listener on the follow button that runs FollowClickHandler for header.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

internal class FollowButtonEvent(private val header: UserHeaderView) : Function1<DivEvent, Unit> {
    override fun invoke(event: DivEvent) {
        event.click(FollowClickHandler(header))
    }
}
