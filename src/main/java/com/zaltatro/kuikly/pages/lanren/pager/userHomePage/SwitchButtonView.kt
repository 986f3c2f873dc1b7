/*
 * Assembles the switch button in order: row attributes, the label, the icon container, then the
 * click handler, all sharing one UserHomePage. Children are added in this order so the label sits
 * to the left of the icon.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class SwitchButtonView(
    private val ctx: UserHomePage,
) : Function1<DivView, Unit> {

    override fun invoke(it: DivView) {
        it.attr(SwitchButtonAttr)
        it.Text(SwitchButtonLabel(ctx))
        it.View(SwitchIconContainer(ctx))
        it.event(SwitchClickEvent(ctx))
    }
}
