/*
 * Fills the privilege comparison view's attributes from the page's level definition and comparison
 * data, with a 12 left margin and a 20 bottom margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.PrivilegeCompareViewAttr

/**
 * 特权比较视图属性配置
 */
internal class PrivilegeCompareAttr(private val page: VipLevelPage) : (PrivilegeCompareViewAttr) -> Unit {
    override fun invoke(attr: PrivilegeCompareViewAttr) {
        attr.marginLeft(12f)
        // If getLevelDefinition returns null, the colour falls back to #62728C and the level falls
        // back to VipLevel.v1. The definition is fetched again for each field.
        attr.marginBottom(20f)
        // 使用主题色
        attr.color = page.getLevelDefinition()?.color ?: "#62728C"
        // 使用当前 VIP 等级，缺省为 v1
        attr.currentVipLevel = page.getLevelDefinition()?.level ?: VipLevel.v1
        // 设置特权比较数据
        attr.privilegeComparison = page.getPrivilegeComparison()
    }
}
