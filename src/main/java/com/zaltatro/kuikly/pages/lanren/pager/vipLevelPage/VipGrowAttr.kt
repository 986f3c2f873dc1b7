/*
 * Fills the growth view with the current level, the theme colour and the growth module from the
 * page, with 12 left and right margins and a 20 bottom margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipGrowViewAttr

/**
 * 成长信息视图属性配置
 */
internal class VipGrowAttr(private val page: VipLevelPage) : (VipGrowViewAttr) -> Unit {
    override fun invoke(attr: VipGrowViewAttr) {
        attr.marginLeft(12f)
        attr.marginRight(12f)
        // A null level definition gives level VipLevel.v1 and colour #62728C, the same fallbacks
        // that PrivilegeCompareAttr uses.
        attr.marginBottom(20f)
        // 使用当前 VIP 等级，缺省为 v1
        attr.currentVipLevel = page.getLevelDefinition()?.level ?: VipLevel.v1
        // 使用主题色
        attr.color = page.getLevelDefinition()?.color ?: "#62728C"
        // 设置成长信息数据
        attr.vipGrowModule = page.getVipGrowModule()
    }
}
