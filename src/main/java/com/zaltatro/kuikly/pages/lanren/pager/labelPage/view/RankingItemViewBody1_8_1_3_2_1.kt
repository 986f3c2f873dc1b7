/*
 * Styles the header title as size 12, weight 400 grey text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import utils.parse

internal class RankingItemViewBody1_8_1_3_2_1(private val view: RankingItemView) : (TextAttr) -> Unit {
    override fun invoke(textAttr: TextAttr) {
        // With no rankingInfo the text is left unset, while the font and color below still apply.
        view.attr.rankingInfo?.let { textAttr.text(it.title) }
        textAttr.fontSize(12f)
        textAttr.fontWeight400()
        textAttr.color(Color.parse("#A8A8A8"))
    }
}
