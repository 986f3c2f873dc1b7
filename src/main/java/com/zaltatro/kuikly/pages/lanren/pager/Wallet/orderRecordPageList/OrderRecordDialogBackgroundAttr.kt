/*
 * Styles the dialog background div: it is absolutely positioned with every edge offset at zero,
 * and its background color comes from parseColorWithDefault.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import sn.parseColorWithDefault

internal object OrderRecordDialogBackgroundAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        val that = attr
        that.apply {
            absolutePositionAllZero()
            backgroundColor(Color.parseColorWithDefault(""))
        }

    }

}
