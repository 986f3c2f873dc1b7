/*
 * Content for a conditional view: a single child view that draws the tab underline.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal val UnderlineVif: ConditionView.() -> Unit = {
    View(UnderlineView)
}
