package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/**
 * A row of the level comparison: the privilege's title, the levels that have it and, where the
 * levels differ by value rather than by having it, the value of each level.
 */
class ComparisonRow(
    var title: String = "",
    var levels: List<VipLevel> = emptyList(),
    var valueMap: Map<VipLevel, String>? = null,
    var icon: String = "",
) {
    fun title(): String = title

    fun name(): String = title

    fun iconSrc(): String = icon

    fun levels(): List<VipLevel> = levels

    fun valueMap(): Map<VipLevel, String>? = valueMap
}
