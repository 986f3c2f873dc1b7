package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/** The growth section: its title and items. */
class VipGrowModule(
    var title: String = "",
    var items: List<VipGrowItem> = emptyList(),
) {
    fun title(): String = title
}
