/*
 * Lays out the header div as a column with a background color and padding of 15 left, 14 top and
 * 10 bottom; it sets no right padding.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import colorutils.color

internal class PurchaseListHeaderAttr : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        with(it) {
            flexDirectionColumn()
            backgroundColor(Color.color("", ""))
            paddingLeft(15f)
            paddingTop(14f)
            paddingBottom(10f)
        }
    }
}
