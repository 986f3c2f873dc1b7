/*
 * Wires a tap on the background mask to clear the page's show flag, which PurchaseDialogBlock
 * reads for the sheet's visibility.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.ActionSheetEvent

internal class PurchaseDialogEventBlock(private val ctx: PurchasePage) : (ActionSheetEvent) -> Unit { override fun invoke(it: ActionSheetEvent): Unit = with(it) {
    clickBackgroundMask {
        ctx.setShowActionSheetAccessor(false)
    }
}}
