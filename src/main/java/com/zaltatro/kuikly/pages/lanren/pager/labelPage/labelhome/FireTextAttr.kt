/*
 * Writes the heat percent as bold 10.5 text, so 45 shows as "45%", placed 2 to the right of the
 * flame.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colorutils.ColorUtils2

/**
 * 作用：角标火焰百分比文字属性。
 */
class FireTextAttr(private val item: LabelItem2) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.text("${item.heatPercent()}%")
        attr.fontSize(10.5f)
        attr.marginLeft(2f)
        attr.fontWeight700()
        // Uses the same cutoff of 98 as FireIconAttr, so the text turns red exactly when the flame
        // does.
        if (item.heatPercent() >= 98) {
            attr.color(ColorUtils2.parseColor(Color, "#fff54948"))
        } else {
            attr.color(ColorUtils2.parseColor(Color, "#ffeeeeee"))
        }
    }
}
