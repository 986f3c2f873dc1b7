package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/** The level comparison table: its level columns and privilege rows. */
class PrivilegeComparisonModule(
    var columns: List<PrivilegeLevelColumn> = emptyList(),
    var rows: List<ComparisonRow> = emptyList(),
) {
    fun columns(): List<PrivilegeLevelColumn> = columns

    fun rows(): List<ComparisonRow> = rows
}
