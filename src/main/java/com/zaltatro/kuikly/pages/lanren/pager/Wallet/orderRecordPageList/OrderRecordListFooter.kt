/*
 * Renders the list-footer branch by adding one View, built by OrderRecordListFooterView, inside
 * the given condition view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

// 列表底部提示
internal object OrderRecordListFooter : (ConditionView) -> Unit {
    override fun invoke(velseif: ConditionView) {
        velseif.View(OrderRecordListFooterView)
    }

}
