/*
 * If-branch builder: given the branch's ConditionView, it adds one View laid out by
 * EmptyStateView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

object EmptyStateCondition:(ConditionView) -> Unit {

    override operator fun invoke(vif: ConditionView) {
        val v = vif
        v.View(EmptyStateView)
    }
}
