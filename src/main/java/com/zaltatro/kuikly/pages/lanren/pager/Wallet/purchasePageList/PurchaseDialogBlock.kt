/*
 * Configures the purchase action sheet: it is shown in a window, its visibility comes from the
 * page's show flag, its content is built by the page, and its background is a view covering the
 * whole area.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import colors.parseColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.ActionSheetAttr
import com.tencent.kuikly.core.views.View

internal class PurchaseDialogBlock(private val ctx: PurchasePage) : (ActionSheetAttr) -> Unit { override fun invoke(it: ActionSheetAttr): Unit = with(it) {
    inWindow(true)
    showActionSheet(ctx.getShowActionSheetAccessor())
    customContentView {
        ctx.createCustomActionSheetContentAccessor(this)
    }
    customBackgroundView {
        View {
            attr {
                absolutePositionAllZero()
                backgroundColor(Color.parseColor(""))
            }
        }
    }
}}
