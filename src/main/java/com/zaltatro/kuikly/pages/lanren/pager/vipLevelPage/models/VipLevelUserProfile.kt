package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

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

    companion object {
        fun fromJson(json: String): VipLevelUserProfile {
            val data = JSONObject(json)
            return VipLevelUserProfile(
                level = VipLevel.fromRawValue(data.optInt("level", VipLevel.trial.rawValue)),
                growthValue = data.optLong("growthValue"),
                point = data.optLong("point"),
                dailyGrowth = data.optLong("dailyGrowth"),
                levelGrowthMap = data.optJSONObject("levelGrowthMap").levelMap { o, k -> o.optLong(k) },
            )
        }
    }
}
