package com.zaltatro.kuikly.pages.lanren.common

import com.zaltatro.kuikly.pages.lanren.base.BasePage

/** Shows the Kuikly page registered as [dialogName] as a dialog over this page, with [argument]. */
fun BasePage.showDialog(dialogName: String, argument: Map<String, Any?> = emptyMap()) =
    openPage(dialogName, argument + ("pageType" to "dialog"))

/** The same margin left and right. */
fun com.tencent.kuikly.core.base.Attr.horizontalMargin(margin: Float) {
    marginLeft(margin)
    marginRight(margin)
}
