package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** An honor title granted to an announcer: its name, icon and the date it was granted. */
data class HonorTitle(
    val name: String = "",
    val icon: String = "",
    val grantedAt: String = "",
) {
    companion object {
        fun decode(json: JSONObject): HonorTitle = HonorTitle(
            json.optString("name"),
            json.optString("icon"),
            json.optString("grantedAt"),
        )
    }
}
