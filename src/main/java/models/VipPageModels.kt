package models

// The VIP page's coupon and activity models under the short package its section views import.
typealias Coupon = com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.Coupon
typealias ActivityInfo2 = com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.ActivityInfo2
