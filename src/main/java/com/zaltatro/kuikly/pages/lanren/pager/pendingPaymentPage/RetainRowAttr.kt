/*
 * Lays out the dialog's button row horizontally, with 20f padding on each side.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.common.horizontalPadding
import com.tencent.kuikly.core.views.DivAttr

/**
 * Button row attr.
 */
internal object RetainRowAttr : ((DivAttr) -> Unit) {

    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.horizontalPadding(20f)
    }
}
