package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * One VIP level as the level configs describe it: its level, label and colours, the growth it
 * requires, the points it targets within its group and the privilege cards it unlocks. Views read
 * the fields both as properties and through the accessor functions below.
 */
class VipLevelDefinition(
    var level: VipLevel = VipLevel.v1,
    var text: String = "",
    var color: String = "#000000",
    var colorHex: String = color,
    var requiredGrowth: Long = 0L,
    var groupId: String = "",
    var targetPoint: Long = 0L,
    var privilegeCardModules: ObservableList<PrivilegeCardModule> = ObservableList(),
) {
    fun level(): VipLevel = level

    fun vipLevel(): VipLevel = level

    fun color(): String = color

    fun requiredGrowth(): Long = requiredGrowth
}
