package com.zaltatro.kuikly.pages.lanren.pager.vipPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** An activity (banner) on the VIP page: what it shows and where a tap leads (pt and url). */
class ActivityInfo2(
    val id: Long = 0L,
    val title: String = "",
    val subtitle: String = "",
    val cover: String = "",
    val imageUrl: String = "",
    val color: String = "",
    val themeColor: String = "",
    val pt: Int = 0,
    val url: String = "",
) {
    companion object {
        fun decode(json: JSONObject): ActivityInfo2 = ActivityInfo2(
            json.optLong("id"), json.optString("title"), json.optString("subtitle"), json.optString("cover"),
            json.optString("imageUrl"), json.optString("color"), json.optString("themeColor"), json.optInt("pt"), json.optString("url"),
        )
    }
}
