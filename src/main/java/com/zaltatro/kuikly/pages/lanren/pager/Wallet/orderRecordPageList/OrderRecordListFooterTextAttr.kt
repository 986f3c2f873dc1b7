/*
 * Sets the footer text's content, a font size of 14, weight 400, and a color that parseColor
 * builds from two arguments.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.parseColor

internal object OrderRecordListFooterTextAttr : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        val that = attr
        that.apply {
            text("")
            fontSize(14f)
            fontWeight400()
            color(Color.parseColor("", ""))
        }

    }

}
