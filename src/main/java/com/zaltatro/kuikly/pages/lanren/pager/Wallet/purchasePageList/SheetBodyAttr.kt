/*
 * Sets the sheet body's background color from colorOf; stateless, so one shared object serves
 * every call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import colors.colorOf
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

internal object SheetBodyAttr : (DivAttr) -> Unit {

    override fun invoke(divAttr: DivAttr) {
        divAttr.backgroundColor(Color.colorOf("", ""))
    }

}
