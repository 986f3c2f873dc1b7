package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/** A column of the level comparison: one level and its heading. */
class PrivilegeLevelColumn(
    var level: VipLevel = VipLevel.v1,
    var title: String = "",
) {
    fun level(): VipLevel = level

    fun title(): String = title
}
