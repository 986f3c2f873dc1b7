/*
 * Style for the button label: size 14 and weight 400, with its text and colour fixed here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

import colorext.parseColorString

internal val ButtonTextAttr: TextAttr.() -> Unit = {
    text("")

    fontSize(14f)
    fontWeight400()
    color(Color.parseColorString(""))
}
