/*
 * Configures the picker rows as 100 by 30 items, five per screen, with separate text colors and
 * font sizes for the selected item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerAttr
import com.tencent.kuikly.core.base.Color
import sn.resolveColor

internal object ScrollPickerAttr : (KGScrollPickerAttr) -> Unit {
    override fun invoke(attr: KGScrollPickerAttr) {
        // The 100 item width matches the box and gradient widths, and the 30 item height matches
        // the highlight bar.
        attr.itemWidth = 100f
        attr.itemHeight = 30f
        attr.countPerScreen = 5
        attr.itemTextColor = Color.resolveColor("", "")
        attr.selectedItemTextColor = Color.resolveColor("", "")
        attr.itemFontSize = 16f
        attr.selectedItemFontSize = 18f
    }
}
