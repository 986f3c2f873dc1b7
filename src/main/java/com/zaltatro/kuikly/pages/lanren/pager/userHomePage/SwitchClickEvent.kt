/*
 * Registers SwitchClickHandler as the switch button's click callback, passing the page along.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivEvent

class SwitchClickEvent(
    private val ctx: UserHomePage,
) : Function1<DivEvent, Unit> {

    override fun invoke(it: DivEvent) {
        it.click(SwitchClickHandler(ctx))
    }
}
