package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * One entry of the VIP growth feed: a growth gain ([delta] points from source [src]) or a level
 * change (src "level_change", described by [desc]). [type] places the card on the growth path
 * (leveluplucky, leveluphalfway, newuser, outdated or normal).
 */
data class FeedItem(
    val id: Long = 0L,
    val type: String = "",
    val src: String = "",
    val title: String = "",
    val desc: String = "",
    val delta: Int = 0,
    val date: String = "",
    val eventAt: String = "",
) {
    companion object {
        fun fromJson(obj: JSONObject): FeedItem = FeedItem(
            id = obj.optLong("id"),
            type = obj.optString("type"),
            src = obj.optString("src"),
            title = obj.optString("title"),
            desc = obj.optString("desc"),
            delta = obj.optInt("delta"),
            date = obj.optString("date"),
            eventAt = obj.optString("eventAt"),
        )
    }
}
