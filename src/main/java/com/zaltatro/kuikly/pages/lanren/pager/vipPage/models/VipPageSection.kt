package com.zaltatro.kuikly.pages.lanren.pager.vipPage.models

/**
 * The VIP page's content sections below the header, each named by the value the backend lists in
 * the page's sectionOrder.
 */
enum class VipPageSection(val value: String) {
    VIP_COUPON("vipCoupon"),
    HOT_ACTIVITIES("hotActivities"),
    RANKINGS("rankings"),
    EXECUTIVE_ACTIVITIES("executiveActivities");

    companion object {
        /** The section named [value], or null for a value no section has. */
        fun fromValue(value: String?): VipPageSection? = values().firstOrNull { it.value == value }
    }
}
