/*
 * Styles one comparison item in a grid of four per row: width is (pageViewWidth - 60) / 4, so a
 * 375-wide page gives 78.75, and items from index 4 onward get a 12 top margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import vo.ComparisonRow

/**
 * 特权项视图样式配置类
 */
class PrivilegeItemAttr(
    private val index: Int,
    private val ctx: VipLevelPrivilegeView,
    private val item: ComparisonRow
) : ((VipLevelPrivilegeItemViewAttr) -> Unit) {
    override fun invoke(attr: VipLevelPrivilegeItemViewAttr) {
        attr.apply {
            // 设置上边距 - 第二行以后添加间距
            marginTop(if (index >= 4) 12f else 0f)
            // 设置宽度
            width((ctx.pagerData.pageViewWidth - 60f) / 4)
            // 设置高度
            height(67f)
            // 设置数据属性
            comparisonRow = item
            // 设置颜色
            color = ctx.attr.color
            // Both colors come from the view attr; the level falls back to VipLevel.trial when
            // isVip is false.
            titleColor = ctx.attr.titleColor
            // 设置当前VIP等级
            currentVipLevel = if (ctx.attr.isVip) ctx.attr.userVipLevel else VipLevel.trial
        }
    }
}
