package com.zaltatro.kuikly.pages.lanren.data.user

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A decoration (e.g. an avatar frame) the user wears, as sent to and read from the app. */
data class EquippedDecoration(
    val announcerId: Long,
    val decoId: Long,
    val announcerName: String,
    val picUrl: String,
) {
    companion object {
        /** Reads the keys setUserEquippedDecoration writes. */
        fun decode(json: JSONObject): EquippedDecoration = EquippedDecoration(
            json.optLong("announcerId"),
            json.optLong("decoId"),
            json.optString("announcerName"),
            json.optString("picUrl"),
        )
    }
}
