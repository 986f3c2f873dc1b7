/*
 * Sets a tab's label, font and color: the label reads "当前等级" for the user's own valid level and
 * otherwise shows the title without "会员", while color and opacity depend on whether this is the
 * selected tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import colors.hexColor
import model.VipLevelDefinition

/**
 * 等级选项文本属性配置
 */
internal class TabTextAttr(
    private val page: VipLevelPage,
    private val tabItem: VipLevelDefinition,
) : (TextAttr) -> Unit {

    /**
     * The current-level label needs all three checks: the same level as this tab, a valid VIP
     * state, and a raw level above zero, so a level of zero never shows it.
     */
    override fun invoke(it: TextAttr) {
        // 用户当前等级对应的选项显示为“当前等级”
        val displayTitle = if (VipLevelPage.userVipInfo(page).level() == tabItem.level() &&
            VipUtils.isValidVip(VipLevelPage.vipState(page)) &&
            VipLevelPage.userVipInfo(page).level().rawValue > 0
        ) {
            "当前等级"
        } else {
            // Example: a title of "黄金会员" is shown as "黄金"; every occurrence of "会员" is removed.
            tabItem.title().replace("会员", "")
        }
        it.text(displayTitle)
        it.fontSize(15f)
        it.fontWeight500()

        val selectedItem = VipLevelPage.selectedTab(page)
        // With no selected tab the left side is null, so the tab is drawn unselected as long as
        // its own level is not null.
        if (selectedItem?.level() == tabItem.level()) {
            // 高亮颜色
            it.color(Color.hexColor(tabItem.colorHex()))
            it.opacity(1f)
        } else {
            // 未选中状态
            val unselectedColor = if (VipLevelPage.isLightTheme(page)) "#000000" else "#FFFFFF"
            // Unselected tabs use black on the light theme and white otherwise, at 40 percent
            // opacity.
            it.color(Color.hexColor(unselectedColor))
            it.opacity(0.4f)
        }
    }
}
