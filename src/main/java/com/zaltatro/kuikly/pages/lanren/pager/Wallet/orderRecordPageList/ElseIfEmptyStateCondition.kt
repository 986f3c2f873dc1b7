/*
 * Else-if branch builder: given the branch's ConditionView, it adds a single View laid out by
 * ElseIfEmptyStateView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

object ElseIfEmptyStateCondition:(ConditionView) -> Unit {

    override operator fun invoke(elseIf: ConditionView) {
        val v = elseIf
        v.View(ElseIfEmptyStateView)
    }
}
