/*
 * Sets the scroll picker's item size, visible row count and text styling. The selected item is
 * drawn larger (18) than the others (16).
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerAttr
import com.tencent.kuikly.core.base.Color
import sn.color

/**
 * 定时器滚轮属性
 */
internal object SleepTimerPickerAttr : (KGScrollPickerAttr) -> Unit {
    override fun invoke(attr: KGScrollPickerAttr) {
        attr.itemWidth = 100f.toFloat()
        attr.itemHeight = 30f.toFloat()
        // Five rows of height 30 make the visible wheel 150 tall, with two rows above and two
        // below the centre row.
        attr.countPerScreen = 5
        attr.itemTextColor = Color.color("", "")
        attr.selectedItemTextColor(Color.color("", ""))
        attr.itemFontSize(16f.toFloat())
        attr.selectedItemFontSize(18f.toFloat())
    }
}
