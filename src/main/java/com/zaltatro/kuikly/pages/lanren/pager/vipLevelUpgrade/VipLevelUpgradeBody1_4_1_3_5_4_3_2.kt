/*
 * Composes the price from two spans added in order, first a fixed ¥ sign and then the suite's
 * formatted price. If the order were swapped, the sign would follow the number.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.RichTextView
import com.tencent.kuikly.core.views.Span

internal class VipLevelUpgradeBody1_4_1_3_5_4_3_2(private val view: VipLevelUpgradePopupView) : Function1<RichTextView, Unit> {
    override fun invoke(richText: RichTextView) {
        richText.Span(VipLevelUpgradeBody1_4_1_3_5_4_3_2_1)
        richText.Span(VipLevelUpgradeBody1_4_1_3_5_4_3_2_2(view))
    }
}
