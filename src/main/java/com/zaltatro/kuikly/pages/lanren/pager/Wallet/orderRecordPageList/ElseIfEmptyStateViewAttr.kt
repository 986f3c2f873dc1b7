/*
 * Fixes the else-if empty-state box at height 50 and centres its content both ways.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivAttr

object ElseIfEmptyStateViewAttr:(DivAttr) -> Unit {

    override operator fun invoke(attr: DivAttr) {
        attr.height(50f)
        attr.allCenter()
    }
}
