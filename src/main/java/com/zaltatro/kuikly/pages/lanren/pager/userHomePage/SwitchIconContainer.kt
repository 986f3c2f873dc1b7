/*
 * Fills the remaining row width and, through vif, renders the icon only while SwitchIconVisibility
 * returns true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

class SwitchIconContainer(
    private val ctx: UserHomePage,
) : ( DivView) -> Unit {

    override fun invoke(it: DivView) {
        it.attr(SwitchButtonSpacerAttr)
        it.vif(SwitchIconVisibility(ctx), SwitchIconVisibilityBlock)
    }
}
