/*
 * Fills the privilege card's attributes in one pass from state held on page and its viewModel,
 * every time the builder runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege.VipLevelPrivilegeViewAttr

/**
 * VipLevelPrivilege（权益卡片 View）的属性构造器。
 * 配置 VIP 数据、皮肤色、用户 VIP 等级等展示相关属性，不感知列表滚动逻辑。
 */
internal class LevelPrivilegeAttrBuilder(
    private val page: VipLevelPage
) : (VipLevelPrivilegeViewAttr) -> Unit {
    override fun invoke(attr: VipLevelPrivilegeViewAttr) {
        with(attr) {
            zIndex(6)
            // Without a level definition the card falls back to this fixed color string and, two
            // lines below, to VipLevel.v1 as the current level.
            val color = page.levelDefinition?.themeColor ?: "#62728C"
            setColor(color)
            setUserManger(page.viewModel.userManager)
            setVipModel(page.vipModel)
            // VIP status is not stored on the page; it is derived by asking the user manager about
            // page.vipModel.
            setVip(page.viewModel.userManager.isVip(page.vipModel))
            val levelDef = page.levelDefinition
            setCurrentVipLevel(levelDef?.level ?: VipLevel.v1)
            setUserVipLevel(page.userLevelInfo.vipLevel)
            setUserInfo(page.userInfo)
            update(page.privilegeData)
            setEquipmentChange(page.equipmentChange)
            setVipLevelDefinition(page.levelDefinition)
            setTargetDefinition(page.targetDefinition)
            // Card modules are built from the same levelDefinition that was passed above, which
            // may be null.
            updatePrivilegeCardModules(page.levelDefinition)
            // 没有装扮列表时不传装扮
            setVipEquipment(if (page.equipmentList.isEmpty()) null else page.vipEquipment)
            setTraceId(page.traceId)
            // Pendant text is initialized only when an equipment list exists or a level definition
            // is present. When both are missing, the call is skipped.
            if (!page.equipmentList.isEmpty() || page.levelDefinition != null) {
                initPendantText()
            }
        }
    }
}
