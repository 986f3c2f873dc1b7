/*
 * Builds the dialog body by applying attributes that take the navigation bar height, then adding
 * the header and the sort row, in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class BodyDialogContainer(private val navigationBarHeight: Float, private val ctx: UserHomePage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(BodyDialogContainerAttr(navigationBarHeight, ctx))
        it.View(BodyDialogHeaderView(ctx))
        it.View(BodyDialogSortRow(ctx))
    }
}
