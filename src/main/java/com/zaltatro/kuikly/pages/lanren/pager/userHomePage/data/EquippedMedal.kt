/*
 * Decodes the medal an announcer wears from its JSON object, field by field.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** The medal an announcer wears on the home page header. */
data class EquippedMedal(
    val medalId: Long = 0L,
    val name: String = "",
    val picUrl: String = "",
    val picBgColor: String = "",
) {
    companion object {
        /**
         * Takes a non-null object, and missing keys give 0 or empty strings.
         */
        fun decode(json: JSONObject): EquippedMedal = EquippedMedal(
            json.optLong("medalId"),
            json.optString("name"),
            json.optString("picUrl"),
            json.optString("picBgColor"),
        )
    }
}
