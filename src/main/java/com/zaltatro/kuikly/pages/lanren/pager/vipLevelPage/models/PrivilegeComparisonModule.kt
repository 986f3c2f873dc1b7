/*
 * Builds the comparison table from a JSON string. Each column becomes a level with its heading;
 * each row becomes a title, an icon, the levels that have the privilege and an optional value per
 * level. The getters and part1/part2 expose the same two lists under other names.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** The level comparison table: its level columns and privilege rows. */
class PrivilegeComparisonModule(
    var columns: List<PrivilegeLevelColumn> = emptyList(),
    var rows: List<ComparisonRow> = emptyList(),
) {
    fun columns(): List<PrivilegeLevelColumn> = columns

    fun rows(): List<ComparisonRow> = rows

    /** The table's two parts as logged: its level columns and its rows. */
    val part1: List<PrivilegeLevelColumn> get() = columns
    val part2: List<ComparisonRow> get() = rows

    companion object {
        fun fromJson(json: String): PrivilegeComparisonModule {
            val data = JSONObject(json)
            return PrivilegeComparisonModule(
                columns = data.optJSONArray("columns").decodeEach {
                    // A column without a level reads v1's raw value, so it maps to v1 instead of
                    // failing.
                    PrivilegeLevelColumn(VipLevel.fromRawValue(it.optInt("level", VipLevel.v1.rawValue)), it.optString("title"))
                },
                rows = data.optJSONArray("rows").decodeEach { row ->
                    val levels = row.optJSONArray("levels")
                    // A missing levels array gives an empty list. A missing valueMap stays null,
                    // marking a row whose levels differ by having the privilege rather than by
                    // value.
                    ComparisonRow(
                        title = row.optString("title"),
                        levels = if (levels == null) emptyList() else List(levels.length()) { VipLevel.fromRawValue(levels.optInt(it)) },
                        valueMap = row.optJSONObject("valueMap")?.levelMap { o, k -> o.optString(k) },
                        icon = row.optString("icon"),
                    )
                },
            )
        }
    }
}
