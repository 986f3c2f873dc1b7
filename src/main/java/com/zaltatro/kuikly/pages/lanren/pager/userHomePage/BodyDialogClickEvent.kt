/*
 * Binds the div's click to BodyDialogPopularClick, so tapping it applies the popular sort.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivEvent

internal class BodyDialogClickEvent(private val ctx: UserHomePage) : (DivEvent) -> Unit {
    override fun invoke(it: DivEvent) {
        it.click(BodyDialogPopularClick(ctx))
    }
}
