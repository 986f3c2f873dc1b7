package com.zaltatro.kuikly.pages.lanren.pager.vipPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A ranking list on the VIP page: its id, title and where a tap leads (pt and url). */
class VipRanking(
    val id: Long = 0L,
    val title: String = "",
    val pt: Int = 0,
    val url: String = "",
) {
    companion object {
        fun decode(json: JSONObject): VipRanking =
            VipRanking(json.optLong("id"), json.optString("title"), json.optInt("pt"), json.optString("url"))
    }
}
