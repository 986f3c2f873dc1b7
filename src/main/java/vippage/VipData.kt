package vippage

// The VIP page's data under the short package its top and rights views import.
typealias VipData = com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.VipData
