/*
 * Configures the scroll picker's rows: five 30-high rows per screen make a 150-high column, and
 * the selected row is drawn larger, at 18 against 16.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerAttr
import com.tencent.kuikly.core.base.Color
import sn.parseColor

val PickerAttr:KGScrollPickerAttr.() -> Unit = {
    itemWidth = 100f
    itemHeight = 30f
    countPerScreen = 5
    itemTextColor = Color.parseColor("","")
    itemSelectedTextColor = Color.parseColor("","")
    itemFontSize = 16f
    selectedItemFontSize = 18f
}
