/*
 * Fills the content container with two alternatives: the delete icon when HistoryRowVif's
 * condition holds, and otherwise the clear-all, separator and done labels.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class HistoryRowContent(private val ctx: SearchUserHistoryView) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(HistoryRowContentAttr)
        view.vif(HistoryRowVif(ctx), DeleteIconVif(ctx))
        view.velse(HistoryRowVelse(ctx))
    }
}
