/*
 * On click, opens the decoration rule through the bridge module, but only when both the
 * decorations and avatarRule are present.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.tencent.kuikly.core.base.event.ClickParams

class RuleIconClick(
    private val view: AnchorRightsView
) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        val decorations = view.attr.avatarDecorations
        val rule = view.avatarRule
        // The values are read when the click happens, not when the handler is built, and if either
        // is null the click does nothing.
        if (decorations != null && rule != null) {
            bridgeModule(view).openAvatarDecorationRule(decorations, rule)
        }
    }
}
