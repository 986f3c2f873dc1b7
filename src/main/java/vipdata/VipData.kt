package vipdata

// The VIP page's data and its rights under the short package the rights list imports.
typealias VipData = com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.VipData
typealias VipItem = com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.VipItem
typealias PrivilegeCardModule = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.PrivilegeCardModule
