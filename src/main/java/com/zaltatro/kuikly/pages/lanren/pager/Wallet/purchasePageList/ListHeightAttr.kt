/*
 * Centers content in a column whose height comes from the page's listHeight.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivAttr

/** 列表高度尚未得到时使用 1000 */
internal class ListHeightAttr(private val page: PurchasePage) : (DivAttr) -> Unit {
    override fun invoke(it: DivAttr) {
        // A listHeight of 0 or below gives 1000; a positive value such as 320 is used as is.
        it.height(if (page.listHeight > 0f) page.listHeight else 1000f)
        it.flexDirectionColumn()
        it.alignItemsCenter()
        it.justifyContentCenter()
    }
}
