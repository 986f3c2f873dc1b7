/*
 * Registers an AvatarDecorationClick bound to the same view as the click handler of a div event
 * block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

class AvatarDecorationEvent(
    private val view: AnchorRightsView
) : Function1<DivEvent, Unit> {
    override fun invoke(event: DivEvent) {
        event.click(AvatarDecorationClick(view))
    }
}
