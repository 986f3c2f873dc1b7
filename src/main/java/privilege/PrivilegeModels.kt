package privilege

// The level comparison's models under the short package its view imports.
typealias ComparisonRow = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.ComparisonRow
typealias PrivilegeLevelColumn = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.PrivilegeLevelColumn
