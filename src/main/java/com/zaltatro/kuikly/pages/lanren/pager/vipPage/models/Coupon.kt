package com.zaltatro.kuikly.pages.lanren.pager.vipPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A VIP coupon offered on the page: id, title, subtitle and the badge shown on it. */
class Coupon(
    private val id: Long = 0L,
    private val title: String = "",
    private val subTitle: String = "",
    private val badge: String = "",
) {
    fun id(): Long = id
    fun title(): String = title
    fun subTitle(): String = subTitle
    fun badge(): String = badge

    companion object {
        fun decode(json: JSONObject): Coupon =
            Coupon(json.optLong("id"), json.optString("title"), json.optString("subTitle"), json.optString("badge"))
    }
}
