/*
 * Gives the VIP level page's model classes short names in package vo. Each alias is the very same
 * type as its target, so values pass between code that uses either name with no conversion.
 */
package vo

// The VIP level page's models, imported under this short package by its views; they stand in
// com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.
typealias VipLevelDefinition = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelDefinition
typealias VipLevelTask = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTask
typealias VipLevelUserProfile = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelUserProfile
typealias PrivilegeCardModule = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.PrivilegeCardModule
typealias ComparisonRow = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.ComparisonRow
/**
 * PrivilegeComparison, GrowthRules and VipEquipment2 have names unlike their targets
 * (PrivilegeComparisonModule, VipGrowModule, VipEquipmentList). A search by the target name will
 * miss their uses.
 */
typealias PrivilegeComparison = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.PrivilegeComparisonModule
typealias GrowthRules = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipGrowModule
typealias VipEquipment2 = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipEquipmentList
