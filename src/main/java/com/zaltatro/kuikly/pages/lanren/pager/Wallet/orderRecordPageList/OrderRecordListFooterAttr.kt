/*
 * Gives the footer container a fixed height of 50 and centers its children on both axes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivAttr

internal object OrderRecordListFooterAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.apply {
            height(50f)
            allCenter()
        }
    }

}
