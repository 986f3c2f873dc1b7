package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/**
 * The user's standing in the level system: level, growth value and points, the daily growth
 * decrease, and the date (ms) each level was unlocked.
 */
class VipLevelUserProfile(
    var level: VipLevel = VipLevel.trial,
    var growthValue: Long = 0L,
    var point: Long = 0L,
    var dailyGrowth: Long = 0L,
    var levelGrowthMap: Map<VipLevel, Long> = emptyMap(),
) {
    fun level(): VipLevel = level

    fun growthValue(): Long = growthValue

    fun dailyGrowth(): Long = dailyGrowth

    fun levelGrowthMap(): Map<VipLevel, Long> = levelGrowthMap
}
