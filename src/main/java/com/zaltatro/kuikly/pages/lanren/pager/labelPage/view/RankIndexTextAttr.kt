/*
 * Renders the rank number as a size-20 label. The index it receives is zero-based and is shown
 * plus one, and the color depends on whether the index is below 3.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.parseColor

internal class RankIndexTextAttr(
    private val index: Int,
    private val view: RankingItemView,
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        // For example, index 0 shows "1" and index 9 shows "10".
        attr.text((index + 1).toString())
        attr.fontSize(20f)
        attr.fontWeight400()
        // The first three ranks get their own colors
        if (index < 3) {
            // Only an index below 3 reaches firstThreeColors, so index 2 (shown as "3") takes this
            // branch and index 3 and above use the fixed color in the else branch.
            attr.color(view.firstThreeColors(index))
        } else {
            attr.color(Color.parseColor(""))
        }
    }
}
