/*
 * Fills the else-if branch container: ElseIfEmptyStateViewAttr sets up its box, then one Text
 * child is added through ElseIfEmptyStateTextInit.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

object ElseIfEmptyStateView:(DivView) -> Unit {

    override operator fun invoke(container: DivView) {
        container.attr(ElseIfEmptyStateViewAttr)
        container.Text(ElseIfEmptyStateTextInit)
    }
}
