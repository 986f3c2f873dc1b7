/*
 * Styles the empty-state label with its text, font size 14 at weight 400, and a colour from
 * parseColor, the same settings as the else-if label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colorutil.parseColor

object EmptyStateTextAttr:(TextAttr) -> Unit {

    override operator fun invoke(attr: TextAttr) {
        attr.text("")
        attr.fontSize(14f)
        attr.fontWeight400()
        attr.color(Color.parseColor("", ""))
    }
}
