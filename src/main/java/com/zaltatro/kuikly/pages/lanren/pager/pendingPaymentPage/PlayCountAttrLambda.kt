/*
 * Shows the item's play count as 12-size regular-weight text, formatted by CountFormatter with a
 * fixed suffix appended.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colors.parseColor

/**
 * Captures only [item].
 */
internal class PlayCountAttrLambda(private val item: RecommendEntity) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        // Formatting happens first; the suffix is concatenated to whatever string CountFormatter
        // returns.
        attr.text(CountFormatter.format(item.playCount) + "播放")
        attr.fontSize(12f)
        attr.color(Color.parseColor("#80000000"))
        attr.fontWeight400()
    }
}
