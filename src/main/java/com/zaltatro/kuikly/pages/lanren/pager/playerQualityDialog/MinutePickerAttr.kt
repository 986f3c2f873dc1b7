/*
 * Sets the minute picker's item size and text styling. The selected item uses a larger font, 18
 * against 16.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import colors.colorOf
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerAttr
import com.tencent.kuikly.core.base.Color

object MinutePickerAttr : (KGScrollPickerAttr) -> Unit {
    override fun invoke(pickerAttr: KGScrollPickerAttr) {
        pickerAttr.run {
            setItemWidth(100f)
            setItemHeight(30f)
            // Five rows of 30 make 150, slightly more than the 146 height that MinuteSectionAttr
            // gives the section.
            setCountPerScreen(5)
            setItemTextColor(Color.colorOf("", ""))
            setSelectedItemTextColor(Color.colorOf("", ""))
            setItemFontSize(16f)
            setSelectedItemFontSize(18f)
        }
    }

}
