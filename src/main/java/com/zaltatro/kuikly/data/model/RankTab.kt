/*
 * One ranking tab with its name, time window, key and tip.
 */
package com.zaltatro.kuikly.data.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class RankTab (
    val tabName: String = "",
    val beginTime: Long = 0,
    val endTime: Long = 0,
    val rankKey: String = "",
    val rankTip: String = ""
) {
    /**
     * Builds a new tab from the JSON fields and ignores the receiver's values, so a default
     * RankTab() serves as the parser.
     */
    fun decode(data: JSONObject): RankTab {
        return RankTab(
            tabName = data.optString("tabName"),
            beginTime = data.optLong("beginTime"),
            endTime = data.optLong("endTime"),
            rankKey = data.optString("rankKey"),
            rankTip = data.optString("rankTip")
        )
    }
}
