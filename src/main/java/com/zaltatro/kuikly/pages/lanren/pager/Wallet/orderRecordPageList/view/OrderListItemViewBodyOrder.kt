/*
 * Returns a builder lambda that adds one empty View to any ViewContainer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

internal fun OrderListItemViewBodyOrder():  (ViewContainer<*, *>.() -> Unit) = {

    View {
    }
}
