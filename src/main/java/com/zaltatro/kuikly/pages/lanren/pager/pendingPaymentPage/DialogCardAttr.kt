/*
 * Style block for the dialog card: a fixed 285-wide rounded column that centers its children
 * horizontally.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import color.themeColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

val DialogCardAttr: DivAttr.() -> Unit = {
    width(285F)
    backgroundColor(Color.themeColor("", ""))
    borderRadius(12F)
    flexDirectionColumn()
    justifyContentFlexStart()
    alignItemsCenter()
}
