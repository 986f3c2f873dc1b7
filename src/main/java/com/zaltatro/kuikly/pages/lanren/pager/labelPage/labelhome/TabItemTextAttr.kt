/*
 * Styles a tab's label with the ranking name, using a larger semibold primary color when selected
 * and a smaller regular secondary color otherwise.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal class TabItemTextAttr(
    private val item: RankingInfo,
    private val state: TabItemView.ItemState
) : (TextAttr) -> Unit {
    override fun invoke(p1: TextAttr) {
        p1.text(item.name)
            .margin(15f, 12f, 10f, 12f)

        // Selected gives size 20 and weight 600; unselected gives size 16 and weight 400.
        if (state.selected) {
            p1.color(ThemeColors.primaryTextColor())
                .fontSize(20f)
                .fontWeight600()
        } else {
            p1.color(ThemeColors.secondaryTextColor())
                .fontSize(16f)
                .fontWeight400()
        }
    }
}
