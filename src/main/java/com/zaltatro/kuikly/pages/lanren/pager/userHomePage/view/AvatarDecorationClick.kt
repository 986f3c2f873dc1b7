/*
 * Forwards every click to the view's onAvatarDecorationsClick and ignores the click parameters, so
 * the view decides what a click does.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.event.ClickParams

class AvatarDecorationClick(
    private val view: AnchorRightsView
) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        view.onAvatarDecorationsClick()
    }
}
