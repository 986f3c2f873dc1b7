/*
 * Styles the separator as a colored bar 5 units high; its width is not set here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import colors.colorOf
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

internal object SheetDividerAttr : (DivAttr) -> Unit {

    override fun invoke(divAttr: DivAttr) {
        divAttr.height(5f)
        divAttr.backgroundColor(Color.colorOf("", ""))
    }

}
