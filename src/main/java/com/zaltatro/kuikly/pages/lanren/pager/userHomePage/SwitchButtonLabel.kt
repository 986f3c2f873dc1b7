/*
 * Builds the switch button's text by applying SwitchButtonLabelAttr and passing the page along, so
 * the label can read its state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.TextView

class SwitchButtonLabel(
    private val ctx: UserHomePage,
) : ( TextView) -> Unit {

    override fun invoke(it: TextView) {
        it.attr(
            SwitchButtonLabelAttr(ctx)
        )
    }
}
