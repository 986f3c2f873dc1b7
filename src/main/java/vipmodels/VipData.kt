package vipmodels

// The VIP page's data under the short package its view model imports.
typealias VipData = com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.VipData

// The VIP level page's models under the same short package, as its views import them.
typealias VipLevelDefinition = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelDefinition
typealias PrivilegeComparison = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.PrivilegeComparisonModule
typealias GrowthRules = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipGrowModule
