package model

// The VIP level page's definition model under the short package some of its views import.
typealias VipLevelDefinition = com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelDefinition
