/*
 * Registers a RuleIconClick bound to the same view as the click handler of an image event block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageEvent

class RuleIconEvent(
    private val view: AnchorRightsView
) : Function1<ImageEvent, Unit> {
    override fun invoke(event: ImageEvent) {
        event.click(RuleIconClick(view))
    }
}
