/*
 * Dispatches a click on the button's label: the first label opens the order record, the second
 * hides the action sheet, and any other label does nothing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.event.ClickParams

internal class PurchaseActionButtonClickBlock(private val text: String, private val ctx: PurchasePage) : (ClickParams) -> Unit { override fun invoke(it: ClickParams): Unit = with(it) {
    when (text) {
        "查看购买明细" -> {
            ctx.openOrderRecordAccessor()
        }
        "" -> {
            ctx.setShowActionSheetAccessor(false)
        }
    }
}}
