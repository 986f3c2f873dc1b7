/*
 * Applies the end-aligned row style and renders the sort icon only when SortIconVisibleCondition
 * holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class BodyDialogSortIconRow(private val ctx: UserHomePage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(BodyDialogRowAttr)
        it.vif(SortIconVisibleCondition(ctx), SortIconVif)
    }
}
