/*
 * Sets a tab label's text to the ranking name, with fixed margins and font size 16, then picks its
 * colour and weight from the selection state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors
import theme.hexColor

internal class TabLabelAttr(
    private val item: RankingInfo,
    private val state: TabItemView.ItemState
) : (TextAttr) -> Unit {
    override fun invoke(label: TextAttr) {
        label.text(item.name())
        label.margin(top = 15f, left = 12f, bottom = 10f, right = 12f)
        label.fontSize(16f)

        // Selected tabs use the same colour value as the indicator bar at weight 600. Other tabs
        // use the theme's normal tab colour at weight 400.
        if (state.selected) {
            label.color(Color.hexColor("#FFFE6C35"))
            label.fontWeight600()
        } else {
            label.color(ThemeColors.tabTextNormal)
            label.fontWeight400()
        }
    }
}
