/*
 * Builds the sort row from title text followed by the icon row, and makes the whole row clickable
 * to apply the popular sort.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class BodyDialogSortRow(private val ctx: UserHomePage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(BodyDialogSortRowAttr)
        it.Text(BodyDialogTitleText(ctx))
        it.View(BodyDialogSortIconRow(ctx))
        it.event(BodyDialogClickEvent(ctx))
    }
}
